/*
 * Turns a callback URI into a VerifyAccessTokenTask run. It keeps the activity that the task later
 * uses as its preferences context and to decide where to go next.
 */
package com.cydalin.dfnexpert.share;

import android.app.Activity;
import android.net.Uri;

import com.twitterhelper.TwitterConstants;

public class OauthCallbackHandler {
    Activity activity;

    public OauthCallbackHandler(Activity activity) {
        this.activity = activity;
    }

    public void handleCallback(Uri uri) {
        // A null or non-callback URI, such as the null that TwitterActivity passes in onCreate,
        // sends an empty verifier, so the task signs in with the stored token instead.
        if (uri != null && uri.toString().startsWith(TwitterConstants.CALLBACK_URL)) {
            String verifier = uri.getQueryParameter(TwitterConstants.OAUTH_VERIFIER_PARAM);
            VerifyAccessTokenTask verifyAccessTokenTask = new VerifyAccessTokenTask(this);
            verifyAccessTokenTask.execute(new String[]{verifier});
        } else {
            VerifyAccessTokenTask verifyAccessTokenTask = new VerifyAccessTokenTask(this);
            verifyAccessTokenTask.execute(new String[]{""});
        }
    }
}
