/*
 * Status callback for a Facebook SDK session that only logs each call under the AboutDebug tag and
 * ignores the session, the state and the exception.
 */
package com.cydalin.dfnexpert;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements com.facebook.Session.StatusCallback{
    final About about;

    SessionStatusCallback(About about){
        this.about=about;
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception e) {
        Log.i("AboutDebug", "callback call");
    }
}
