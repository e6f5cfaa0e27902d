/*
 * Maps each remote message kind to an integer code, and fromCode turns a Handler message's what
 * value back into a type. The codes run from 0x11 to 0x43 with gaps; for example, nothing lies
 * between 0x24 and 0x31.
 */
package com.cydalin.dfnexpert;

public enum RemoteMessageType {
    NetworkError(0x43),
    HeadSetStatus(0x42),
    ResponseInActiveHelp(0x41),
    GetMCodeByImID(0x40),
    RtspUrlControlAudio(0x39),
    ValidateUser(0x38),
    GetRemoteMemberID(0x37),
    MasterPhoneDisconnect(0X36),
    MasterRtspUrl(0X35),
    RtspUrl(0x34),
    ControlledTerminalDisconnectRemoteHelp(0x33),
    NofityRemoteDeviceScreenImage(0x32),
    NotifyRemoteDeviceResolution(0x31),
    RemoteClientNotSupportControl(0x24),
    RemoteClientRefuseControl(0x23),
    RemoteClientAcceptControl(0x22),
    RefuseRemoteControl(0x21),
    DrawLine(0x20),
    TargetScreenRotation(0x19),
    ForceStartSuper5ScreenCapture(0x18),
    ShowGesture(0x17),
    InquiredControlFromOtherClinet(0x16),
    PassiveDisconnectRemoteHelp(0x15),
    RequstRemoteControl(0x14),
    FailToConnectMokeyAndMinicap(0x13),
    AcceptControlFromOtherClient(0x12),
    GetMNumberFromServerSuccess(0x11)
    ;


    private int code;

    RemoteMessageType(int code){
        this.code=code;
    }

    public int getCode(){
        return code;
    }

    /**
     * Scans every value in order. Codes are unique, so the first match is the only one. An
     * unmatched code, such as 0x25, returns null, which callers must check.
     */
    public static RemoteMessageType fromCode(int code){
        for(RemoteMessageType cs : RemoteMessageType.values()){
            if(cs.getCode() == code){
                return cs;
            }
        }
        return null;
    }
}
