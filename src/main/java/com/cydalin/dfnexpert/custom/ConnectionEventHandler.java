package com.cydalin.dfnexpert.custom;

import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cydalin.dfnexpert.AppState;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.RemoteMessageType;
import com.cydalin.dfnlibrary.EngineListener;

/**
 * Hands the system events that WSReceiver reports to the handlers held in AppState: a headset
 * change goes as HeadSetStatus to the main and the state handler, a lost network as NetworkError
 * and a ringing or started call as MasterPhoneDisconnect to the screen-control handler. A handler
 * that is not set gets nothing.
 */
public class ConnectionEventHandler implements EngineListener {
    private final ExpertApplication app;

    public ConnectionEventHandler(ExpertApplication app) {
        this.app = app;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onPhoneStateChanged(String phoneState) {
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {
            send(state().getScreenControlHandler(), RemoteMessageType.MasterPhoneDisconnect, null);
        }
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        if (!connected) {
            send(state().getScreenControlHandler(), RemoteMessageType.NetworkError, null);
        }
    }

    @Override
    public void onLoginResult(boolean success) {
    }

    @Override
    public void onHeadsetChanged(boolean headsetOn) {
        send(state().getMainHandler(), RemoteMessageType.HeadSetStatus, headsetOn);
        send(state().getStateHandler(), RemoteMessageType.HeadSetStatus, headsetOn);
    }

    private AppState state() {
        return app.getApiClient();
    }

    private static void send(Handler handler, RemoteMessageType type, Boolean headsetOn) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(type.getCode());
        if (headsetOn != null) {
            message.getData().putBoolean(type.toString(), headsetOn);
        }
        handler.sendMessage(message);
    }
}
