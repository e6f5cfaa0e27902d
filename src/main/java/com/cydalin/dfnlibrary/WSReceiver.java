package com.cydalin.dfnlibrary;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * Turns the system broadcasts it is registered for into calls on its listener: a connectivity
 * change gives onConnectivityChanged(connected), a wired or Bluetooth headset change
 * onHeadsetChanged(plugged), and a call ringing, answered or dialled onPhoneStateChanged with the
 * phone state. Other actions are ignored.
 */
public class WSReceiver extends BroadcastReceiver {
    private EngineListener listener;

    public void setListener(EngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener == null || action == null) {
            return;
        }
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                listener.onConnectivityChanged(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
                break;
            case Intent.ACTION_HEADSET_PLUG:
                listener.onHeadsetChanged(intent.getIntExtra("state", 0) == 1);
                break;
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                listener.onHeadsetChanged(intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                        BluetoothProfile.STATE_DISCONNECTED) == BluetoothProfile.STATE_CONNECTED);
                break;
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                listener.onPhoneStateChanged(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
                break;
            case Intent.ACTION_NEW_OUTGOING_CALL:
                listener.onPhoneStateChanged(TelephonyManager.EXTRA_STATE_OFFHOOK);
                break;
            default:
                break;
        }
    }
}
