/*
 * Posts a tweet with an attached asset image in the background and reports the outcome on
 * TwitterActivity. execute passes a String array whose first entry is the status text.
 * doInBackground reads the stored access token, builds a twitter4j client for it and uploads the
 * status. onPostExecute turns the Boolean result into a toast, ends the loading overlay and closes
 * the activity.
 */
package com.cydalin.dfnexpert.share;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.hintdesk.core.util.StringUtil;
import com.twitterhelper.TwitterConstants;
import com.twitterhelper.TwitterManager;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.custom.ToastUtils;

import java.io.IOException;
import java.io.InputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class PostStatusTask extends AsyncTask {
    final TwitterActivity activity;

    PostStatusTask(TwitterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The raw AsyncTask receives the String array given to execute as its params array, so
        // this cast holds as long as callers pass a String[].
        String[] texts = (String[]) objects;
        return postStatus(texts);
    }

    @Override
    protected void onPostExecute(Object o) {
        Boolean isSuccessful = (Boolean) o;
        showResult(isSuccessful);
    }

    protected Boolean postStatus(String... texts) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            String accessTokenValue = preferences.getString(TwitterConstants.PREF_ACCESS_TOKEN, "");
            String accessTokenSecret = preferences.getString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, "");
            // Blank values, as LogoutClickListener leaves them, count as signed out and skip the
            // network call.
            if (StringUtil.isNullOrWhitespace(accessTokenValue) || StringUtil.isNullOrWhitespace(accessTokenSecret)) {
                return false;
            }
            AccessToken token = new AccessToken(accessTokenValue, accessTokenSecret);
            StatusUpdate statusUpdate = new StatusUpdate(texts[0]);
            // The image is opened from assets under activity.shareImageName; a missing asset
            // throws IOException and yields false.
            InputStream is = activity.getResources().getAssets().open(activity.shareImageName);
            statusUpdate.setMedia("mobilego_badge", is);
            Twitter twitter = TwitterManager.getInstance().getTwitterFactory().getInstance(token);
            twitter.updateStatus(statusUpdate);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        // Reached after either caught exception, so an IO or Twitter failure reports false.
        return false;
    }

    protected void showResult(Boolean isSuccessful) {
        activity.setLoading(false);
        if (isSuccessful) {
            ToastUtils.showToast(activity.getApplicationContext(),
                    TwitterActivity.instance.getString(R.string.msg_share_successfully),
                    Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(activity.getApplicationContext(),
                    TwitterActivity.instance.getString(R.string.msg_share_failed),
                    Toast.LENGTH_SHORT);
        }
        // Runs on both outcomes, so the screen closes whether the post worked or not.
        activity.finish();
    }
}
