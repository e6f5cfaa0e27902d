/*
 * Hosts the Twitter sign-in page in a WebView. onCreate loads the URL from the "url" intent extra
 * with JavaScript on and shows a loading overlay. It attaches OauthWebViewClient, which routes the
 * callback URL to OauthCallbackHandler, and OauthWebChromeClient, which hides the overlay at full
 * progress. The static instance lets those clients and VerifyAccessTokenTask reach this activity.
 */
package com.cydalin.dfnexpert.share;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cydalin.dfnexpert.BaseActivity;
import com.cydalin.dfnexpert.R;

public class TwitterOauthActivity extends BaseActivity {
    private String tag = "TwitterOauthActivity";
    public static TwitterOauthActivity instance;
    WebView webView;
    private View loadingView;
    private ImageView loadingIcon;
    private Animation spinAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_oauth);
        // Assigned before setLoading, which loads the spinner animation with instance as its
        // context.
        instance=this;
        // Must be found before the setLoading(true) call below, which makes it visible.
        loadingView = findViewById(R.id.loading_view);

        //show loading when page loading
        setLoading(true);

        String url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);


        webView.setWebViewClient(new OauthWebViewClient(this));
        webView.setWebChromeClient(new OauthWebChromeClient(this));
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            // Each true call looks up the spinner view and rebuilds its animation; false only
            // hides the overlay.
            loadingIcon=(ImageView) findViewById(R.id.loadingImageView);

            spinAnimation= AnimationUtils.loadAnimation(instance, R.anim.loading_spinner_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            spinAnimation.setInterpolator(interpolator);
            loadingIcon.startAnimation(spinAnimation);

        } else {
            loadingView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
