/*
 * Starts the IM login with the stored token, then schedules DelayedMainStartRunnable ten seconds
 * later as a fallback to open the main screen.
 */
package com.cydalin.dfnexpert;

import android.os.Handler;

import com.cydalin.utils.AppPrefs;

class DelayedStartRunnable implements Runnable {
    final SplashActivity activity;

    DelayedStartRunnable(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        AppPrefs.loginIm(activity.getApplicationContext(),AppPrefs.getToken(activity.getApplicationContext()));
        // new Handler() binds to the calling thread's looper, so run must execute on a thread that
        // has one.
        new Handler().postDelayed(new DelayedMainStartRunnable(this), 10000);
    }
}
