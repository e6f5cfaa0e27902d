// Plain stand-in for the IM module's message event hub: a singleton that the app creates after a
// successful IM login.
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

public class MessageEvent extends Observable {
    private static MessageEvent instance;

    private MessageEvent() {
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }
}
