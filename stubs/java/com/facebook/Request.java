// Plain stand-in for the Facebook SDK's profile request (a sign-in service, not rebuilt here):
// "me" of an open session is the stand-in's one user; of any other session, no user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
    /** The stand-in's Facebook user. */
    public static final String USER_ID = "100000000000001";
    public static final String USER_FIRST_NAME = "Faye";
    public static final String USER_LAST_NAME = "Booker";

    /** Told of the "me" request's user (null when the session is not open). */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Answers on the main thread. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(session.isOpened() ? new StandInUser() : null, new Response());
            }
        });
    }

    private static final class StandInUser implements GraphUser {
        @Override
        public String getId() {
            return USER_ID;
        }

        @Override
        public String getFirstName() {
            return USER_FIRST_NAME;
        }

        @Override
        public String getLastName() {
            return USER_LAST_NAME;
        }
    }
}
