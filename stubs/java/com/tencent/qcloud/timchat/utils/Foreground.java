// Plain stand-in for the chat module's foreground tracker: the app only hands it the application
// at start-up; the chat stand-ins need no foreground state.
package com.tencent.qcloud.timchat.utils;

import android.app.Application;

public class Foreground {
    private static Application application;

    private Foreground() {
    }

    public static void init(Application application) {
        Foreground.application = application;
    }
}
