/*
 * Receives Facebook SDK app-call results and only logs whether the call with the given id
 * succeeded or failed; the action and extras are ignored.
 */
package com.cydalin.dfnexpert.share;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookBroadcastReceiver;

public class ShareFacebookBroadcastReceiver extends FacebookBroadcastReceiver {
    @Override
    protected void onSuccessfulAppCall(String appCallId, String action,
                                        Bundle extras) {
        Log.d("HelloFacebook", String.format("Photo uploaded by call " +
                appCallId + " succeeded."));
    }

    @Override
    protected void onFailedAppCall(String appCallId, String action,
                                    Bundle extras) {
        Log.d("HelloFacebook", String.format("Photo uploaded by call " +
                appCallId + " failed."));
    }
}
