package com.cydalin.dfnlibrary;

public interface EngineListener {
    void onReady();

    void onText(String text);

    void onStateChanged(boolean state);

    void onLoginResult(boolean success);

    void onFlagChanged(boolean flag);
}
