/*
 * Finishes Twitter sign-in in the background and routes the UI afterwards. With a verifier, it
 * trades the request token held by TwitterManager for an access token and stores it in the default
 * shared preferences; with a blank verifier, it reuses the stored token. Either way it looks up
 * the user's display name. onPostExecute then uses that name and the handler's activity class to
 * either open TwitterActivity or end its loading state.
 */
package com.cydalin.dfnexpert.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hintdesk.core.util.StringUtil;
import com.twitterhelper.TwitterConstants;
import com.twitterhelper.TwitterManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

class VerifyAccessTokenTask extends AsyncTask {
    final OauthCallbackHandler handler;

    VerifyAccessTokenTask(OauthCallbackHandler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The String array passed to execute arrives as the params array, and only its first entry
        // is read.
        String[] verifiers = (String[]) objects;

        return fetchUserName(verifiers);
    }

    @Override
    protected void onPostExecute(Object o) {
        String userName = (String) o;
        onUserNameResult(userName);
    }

    protected void onUserNameResult(String userName) {

        Log.i("llc", "userName==" + userName);

        String currentActivity = handler.activity.getClass().getSimpleName();
        // The branch is chosen by the activity's simple class name. From TwitterOauthActivity it
        // opens TwitterActivity and finishes itself; from TwitterActivity it only hides the
        // overlay. A null name, left when the lookup failed, does neither.
        if (userName != null && currentActivity.equalsIgnoreCase("TwitterOauthActivity")) {
            Intent intent = new Intent(handler.activity, TwitterActivity.class);

            if (ShareContentHolder.shareContent != null) {
                intent.putExtra("share_content", ShareContentHolder.shareContent);
            }
            handler.activity.startActivity(intent);

            handler.activity.finish();
        } else if (userName != null && currentActivity.equalsIgnoreCase("TwitterActivity")) {
            TwitterActivity.instance.setLoading(false);
        }
    }

    protected String fetchUserName(String... verifiers) {
        String userName = null;
        Twitter twitter = TwitterManager.getInstance().getTwitter();
        RequestToken requestToken = TwitterManager.getInstance().getRequestToken();
        // Example: a callback URI with a verifier takes this branch, while the empty string from
        // TwitterActivity's null-URI call takes the stored-token branch.
        if (!StringUtil.isNullOrWhitespace(verifiers[0])) {
            try {
                AccessToken token = twitter.getOAuthAccessToken(requestToken, verifiers[0]);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(handler.activity).edit();
                editor.putString(TwitterConstants.PREF_ACCESS_TOKEN, token.getToken());
                editor.putString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, token.getTokenSecret());
                editor.putBoolean(TwitterConstants.PREF_IS_LOGGED_IN, true);
                // The tokens and the logged-in flag are committed before the user lookup, so a
                // failing showUser still leaves the account stored.
                editor.commit();
                User user = twitter.showUser(token.getUserId());
                userName = user.getName();
            } catch (TwitterException e) {
                e.printStackTrace();
            }
        } else {
            //use the stored twitter account to login
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(handler.activity);
            String accessTokenValue = sharedPreferences.getString(TwitterConstants.PREF_ACCESS_TOKEN, "");
            final String accessTokenSecret = sharedPreferences.getString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, "");

            // After logout both values are empty strings; any failed lookup in this branch leaves
            // the name null.
            AccessToken token = new AccessToken(accessTokenValue, accessTokenSecret);
            try {
                // setAccessToken is called before getTwitter, and the lookup below uses the client
                // that getTwitter then returns.
                TwitterManager.getInstance().setAccessToken(token);
                Twitter signedInTwitter = TwitterManager.getInstance().getTwitter();
                User user = signedInTwitter.showUser(token.getUserId());
                userName = user.getName();
            } catch (TwitterException e) {
                e.printStackTrace();
            }
        }
        return userName;
    }
}
