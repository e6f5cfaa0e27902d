package com.cydalin.dfnlibrary.SSConnect;

public interface CommonCallBack {
    void GetRemoteMemberID(String as, String data);
    void MNumberFromServer(String as, String data);
    void RemoteMemberID(String as, String data);
}
