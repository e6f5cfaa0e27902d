/*
 * Keeps every navigation of the OAuth WebView inside that view, and hands the Twitter callback URL
 * to OauthCallbackHandler instead of loading it.
 */
package com.cydalin.dfnexpert.share;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.twitterhelper.TwitterConstants;

class OauthWebViewClient extends WebViewClient {
    final  TwitterOauthActivity activity;
    OauthWebViewClient(TwitterOauthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // the query may carry OAuth tokens and the verifier, so it is not logged
        Log.i("llc", Uri.parse(url).buildUpon().clearQuery().build().toString());
        if (url.startsWith(TwitterConstants.CALLBACK_URL)) {
            // The handler gets the static TwitterOauthActivity.instance. VerifyAccessTokenTask
            // checks this activity's class name before opening TwitterActivity and finishing this
            // one.
            OauthCallbackHandler handler=new OauthCallbackHandler(TwitterOauthActivity.instance);
            handler.handleCallback(Uri.parse(url));
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView that the URL was handled here.
        return true;
    }
}
