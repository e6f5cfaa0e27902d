// Plain stand-in for the old video player API (a native renderer that can't run here): the one
// list of handlers that hear the player's events, each as a message whose data holds "event".
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandler {
    public static final int MediaPlayerPlaying = 260;
    public static final int MediaPlayerTimeChanged = 267;
    public static final int MediaPlayerPositionChanged = 268;

    private static final EventHandler instance = new EventHandler();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static EventHandler getInstance() {
        return instance;
    }

    public void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    void callHandlers(int event) {
        for (Handler handler : handlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message message = Message.obtain();
            message.setData(data);
            handler.sendMessage(message);
        }
    }
}
