/*
 * Declares client-side commands that CmdEngine dispatches. setCallBack caches the implementing
 * class's public methods by name, and handleLine invokes the method whose name matches the
 * received action, passing the member id and data fields. Renaming a method silently stops its
 * dispatch, since nothing checks these names at compile time.
 */
package com.cydalin.dfnlibrary.SSConnect;

/**
 * 客户端命令回调
 */
public interface ClientCallBack extends CommonCallBack {
    void SendScreenRotation(String memberID, String data);
    void PassiveDisconnectRemoteHelp(String memberID, String data);
    void ResponseConfirmHelp(String memberID, String data);
    void ResponseRefuseHelp(String memberID, String data);
    void ResponseGetImage(String memberID, String data);
    void DisableDrawLine(String memberID, String data);
    void EnableDrawLine(String memberID, String data);
    void EnabelMic(String memberID, String data);
    void SendMicAudio(String memberID, String data);
    void ActiveHelp(String memberID, String data);
    void MasterExit(String memberID, String data);
    void RtspUrLMaster(String memberID, String data);
    void EnableGesture(String memberID, String data);
    void DisableGesture(String memberID, String data);
    void TouchDetail(String memberID, String data);
    void MasterCancelControl(String memberID, String data);
}
