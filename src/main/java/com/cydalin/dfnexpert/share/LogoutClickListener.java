/*
 * Logs the user out of Twitter when its view is clicked. It blanks the stored access token and
 * secret in the default shared preferences, clears the logged-in flag, resets the shared
 * TwitterManager and closes TwitterActivity.
 */
package com.cydalin.dfnexpert.share;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.twitterhelper.TwitterConstants;
import com.twitterhelper.TwitterManager;

class LogoutClickListener implements View.OnClickListener {
    final TwitterActivity activity;

    LogoutClickListener(TwitterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TwitterConstants.PREF_ACCESS_TOKEN, "");
        editor.putString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, "");
        editor.putBoolean(TwitterConstants.PREF_IS_LOGGED_IN, false);
        // commit writes synchronously, so the blank token is in place before the reset and finish.
        // PostStatusTask treats these blank values as signed out.
        editor.commit();
        TwitterManager.getInstance().reset();
        activity.finish();
    }
}
