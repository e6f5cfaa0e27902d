package com.cydalin.dfnlibrary;

/**
 * Commands of the command server's line protocol. A line names the command by its constant name;
 * the app passes commands around by code. Each name must match the callback method that handles
 * it, since CmdEngine dispatches by name.
 */
public enum RemoteAction {
    Heartbeat(1),
    DataHeartbeat(2),
    QueryMNumber(3),
    MNumberFromServer(4),
    ReLogin(5),
    RecordMemberIDAndMNumberShip(6),
    GetAllUsers(7),
    CLIENT_SEND_BLOB_TO_CLIENT(8),
    ValidateUser(9),
    GetMCodeByImID(10),
    GetRemoteMemberID(11),
    RemoteMemberID(12),
    ActiveHelp(13),
    RequestHelp(14),
    ResponseConfirmActiveHelp(15),
    ResponseRefuseActiveHelp(16),
    ResponseNotSupportActiveHelp(17),
    ResponseInActiveHelp(18),
    ResponseConfirmHelp(19),
    ResponseRefuseHelp(20),
    MasterCancelControl(21),
    MasterExit(22),
    ActiveDisconnectRemoteHelp(23),
    PassiveDisconnectRemoteHelp(24),
    RtspUrlControlled(25),
    RtspUrlControlAudio(26),
    RtspUrLMaster(27),
    DeviceResolution(28),
    SendScreenRotation(29),
    TouchDetail(30),
    EnableDrawLine(31),
    DisableDrawLine(32),
    EnableGesture(33),
    DisableGesture(34),
    EnabelMic(35),
    SendMicAudio(36),
    ResponseGetImage(37),
    GetControlData(38);

    private final int code;

    RemoteAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Null for a code that no command has. */
    public static RemoteAction fromCode(int code) {
        for (RemoteAction action : values()) {
            if (action.code == code) {
                return action;
            }
        }
        return null;
    }

    /** Null for a name that no command has. */
    public static RemoteAction fromName(String name) {
        for (RemoteAction action : values()) {
            if (action.name().equals(name)) {
                return action;
            }
        }
        return null;
    }
}
