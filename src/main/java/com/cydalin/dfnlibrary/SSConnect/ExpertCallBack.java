/*
 * Declares expert-side commands, which CmdEngine dispatches by matching the received action name.
 * Reflection passes the member id and data fields by position, so ValidateUser and GetMCodeByImID
 * receive those two values whatever their parameter names say.
 */
package com.cydalin.dfnlibrary.SSConnect;

/**
 * 专家端命令回调
 */
public interface ExpertCallBack extends CommonCallBack {
    void SendScreenRotation(String memberID, String data);
    void RtspUrlControlled(String memberID, String data);
    void RtspUrlControlAudio(String memberID, String data);
    void DeviceResolution(String memberID, String data);
    void ResponseInActiveHelp(String memberID, String data);
    void ActiveDisconnectRemoteHelp(String memberID, String data);
    void ResponseRefuseActiveHelp(String memberID, String data);
    void ResponseConfirmActiveHelp(String memberID, String data);
    void ResponseNotSupportActiveHelp(String memberID, String data);
    void RequestHelp(String memberID, String data);
    void GetControlData(String memberID, String data);
    void ValidateUser(String Username, String Pwd);
    void GetMCodeByImID(String ImID, String regionName);

}
