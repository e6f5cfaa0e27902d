// Plain stand-in for the Facebook SDK's receiver of app-call results (a sign-in and sharing
// service, not rebuilt here): a broadcast names the call, its action and whether it failed.
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_APP_CALL_ID = "com.facebook.platform.protocol.CALL_ID";
    public static final String EXTRA_ACTION = "com.facebook.platform.protocol.PROTOCOL_ACTION";
    public static final String EXTRA_ERROR = "com.facebook.platform.status.ERROR_TYPE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String appCallId = intent.getStringExtra(EXTRA_APP_CALL_ID);
        String action = intent.getStringExtra(EXTRA_ACTION);
        if (appCallId == null || action == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (intent.hasExtra(EXTRA_ERROR)) {
            onFailedAppCall(appCallId, action, extras);
        } else {
            onSuccessfulAppCall(appCallId, action, extras);
        }
    }

    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
