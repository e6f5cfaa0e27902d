/*
 * Callbacks shared by both sides; MNumberFromServer also makes CmdEngine store the member number.
 */
package com.cydalin.dfnlibrary.SSConnect;

public interface CommonCallBack {
    void GetRemoteMemberID(String memberID, String data);
    void MNumberFromServer(String memberID, String data);
    void RemoteMemberID(String memberID, String data);
}
