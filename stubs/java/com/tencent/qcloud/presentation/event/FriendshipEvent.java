// Plain stand-in for the IM module's friendship event hub: a singleton that the app initialises
// before the IM login.
package com.tencent.qcloud.presentation.event;

import java.util.Observable;

public class FriendshipEvent extends Observable {
    private static final FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public void init() {
    }
}
