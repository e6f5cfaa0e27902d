/*
 * Counts started activities to tell when the app is in the foreground. When the count goes from 0
 * to 1 and the app has been in the background, it checks the CmdEngine from DfnClient.getServer
 * and reconnects it if it is down. The first start after construction never reconnects, because
 * nothing has gone to the background yet.
 */
package com.cydalin.dfnlibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.cydalin.dfnlibrary.SSConnect.CmdEngine;

/**
 * Counts the app's started activities. When the app comes back from the background and the
 * command connection has dropped meanwhile, it reconnects (and the engine logs in again with
 * ReLogin).
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private final DfnClient client;
    /**
     * Goes up in onActivityStarted and down in onActivityStopped. The next screen starts before
     * the old one stops, so moving between screens keeps the count above zero.
     */
    private int started;
    private boolean wasInBackground;

    public ForegroundTracker(DfnClient client) {
        this.client = client;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the step from 0 to 1 gets in.
        if (started++ == 0) {
            CmdEngine engine = client.getServer();
            Log.i("ForegroundTracker", "foreground, connected: " + engine.isConnected());
            if (wasInBackground && !engine.isConnected()) {
                engine.reconnect();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            // It is never cleared, so every later return to the foreground checks the connection.
            wasInBackground = true;
            Log.i("ForegroundTracker", "background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
