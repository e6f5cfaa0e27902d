/*
 * Writes messages to the Android log under the single tag "dfn", at verbose, debug, info or error
 * level, so one logcat tag filter shows them all.
 */
package com.cydalin.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {
    private static final String TAG = "dfn";

    public static void log(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
