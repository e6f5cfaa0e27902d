/*
 * Callback contract for engine readiness, phone state, connectivity, login results and headset
 * plug changes.
 */
package com.cydalin.dfnlibrary;

public interface EngineListener {
    void onReady();

    void onPhoneStateChanged(String phoneState);

    void onConnectivityChanged(boolean connected);

    void onLoginResult(boolean success);

    void onHeadsetChanged(boolean plugged);
}
