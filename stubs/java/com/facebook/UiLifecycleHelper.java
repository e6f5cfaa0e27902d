// Plain stand-in for the Facebook SDK's activity helper (a sign-in service, not rebuilt here): it
// keeps the activity's status callback registered with the active session while the activity is
// alive.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (callback != null) {
            Session.getActiveSession().addCallback(callback);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        Session.getActiveSession().removeCallback(callback);
    }
}
