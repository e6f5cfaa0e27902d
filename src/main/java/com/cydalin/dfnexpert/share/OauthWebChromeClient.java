/*
 * Hides the OAuth page's loading overlay once the WebView reports full progress; nothing here
 * shows it again, so later page loads run without the spinner.
 */
package com.cydalin.dfnexpert.share;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OauthWebChromeClient extends WebChromeClient {
    final TwitterOauthActivity activity;
    OauthWebChromeClient(TwitterOauthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.i("llc", "onProgressChanged = "+newProgress);
        if(newProgress==100)
        {
            activity.setLoading(false);
        }
        super.onProgressChanged(view,newProgress);
    }
}
