// Plain stand-in for the chat module's message notifier (the IM service can't run here): the app
// only makes sure the one instance exists.
package com.tencent.qcloud.timchat.utils;

public class PushUtil {
    private static final PushUtil instance = new PushUtil();

    private PushUtil() {
    }

    public static PushUtil getInstance() {
        return instance;
    }
}
