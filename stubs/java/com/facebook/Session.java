// Plain stand-in for the Facebook SDK's session (a sign-in service, not rebuilt here): one active
// session whose state changes are told to the registered callbacks; signing in opens it for the
// stand-in's one user (see Request).
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
    /** Told of every state change of a session. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<>();
    private SessionState state = SessionState.CREATED;

    public static synchronized Session getActiveSession() {
        if (activeSession == null) {
            activeSession = new Session();
        }
        return activeSession;
    }

    /**
     * Signs in: the active session opens for the stand-in's one user (no login screen), and the
     * callback, added to the session, hears of it on the main thread.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        final Session session = getActiveSession();
        if (callback != null) {
            session.addCallback(callback);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                session.setState(SessionState.OPENED, null);
            }
        });
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    void setState(SessionState state, Exception exception) {
        this.state = state;
        for (StatusCallback callback : callbacks) {
            callback.call(this, state, exception);
        }
    }
}
