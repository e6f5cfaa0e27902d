package com.cydalin.dfnexpert.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.cydalin.dfnexpert.AppState;
import com.cydalin.dfnexpert.ExpertApplication;

/**
 * Set-up of a remote control session's parts.
 */
public class ControlUtils {
    /** Prepares the microphone stream that a session starts once the device's screen plays. */
    public static void prepareRecordChannel(ExpertApplication app) {
        app.getApiClient().getRecordChannel();
    }

    /** Keeps this device's own screen size, which the float menu's edge snapping uses. */
    public static void saveScreenMetrics(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        AppState state = ((ExpertApplication) activity.getApplication()).getApiClient();
        state.setScreenWidth(metrics.widthPixels);
        state.setScreenHeight(metrics.heightPixels);
    }
}
