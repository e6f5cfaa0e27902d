// Plain stand-in for the IM module's SDK start-up: it only records that the SDK was started and
// with which log level, so that an IM login before it is refused as the real SDK refuses it.
package com.tencent.qcloud.presentation.business;

import android.content.Context;

public class InitBusiness {
    private static volatile boolean started;
    private static volatile int logLevel;

    private InitBusiness() {
    }

    public static void start(Context context, int logLevel) {
        InitBusiness.logLevel = logLevel;
        started = context != null;
    }

    static boolean isStarted() {
        return started;
    }
}
