/*
 * Runs a third-party sign-in as a chain of asynchronous steps. The platform step yields an id and
 * names: a Facebook session callback with a Graph "me" request, or a Twitter user lookup on a
 * worker thread. signIn sends them to the API, onSignedIn requests the member's profile by id, and
 * onProfile stores both answers and starts the IM sign-in. Each step runs only after the one
 * before succeeds, and every failure goes through failed. Worker threads return their results
 * through runOnUiThread, so the later steps run on the main thread.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.dfnexpert.BaseActivity;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.personal.bean.CommonLoginBean;
import com.cydalin.dfnexpert.share.TwitterOauthActivity;
import com.cydalin.dfnexpert.util.PreferenceStore;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.twitterhelper.TwitterConstants;
import com.twitterhelper.TwitterManager;

import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in with Facebook or Twitter (extra "type"): the account's id and names go to the API's
 * third-party sign-in, and then, as after the e-mail sign-in, the session and the profile are
 * stored and the IM sign-in leads to the main screen. Any failure shows login_failed and closes.
 * Twitter uses the stored Twitter token, or first the sign-in page (TwitterOauthActivity), which
 * stores one.
 */
public class SocialLoginAct extends BaseActivity
        implements Session.StatusCallback, com.facebook.Request.GraphUserCallback {
    /**
     * Request code for TwitterOauthActivity; onActivityResult ignores any other code.
     */
    private static final int REQUEST_TWITTER = 1;
    private String type;
    private RequestQueue requestQueue;
    /** A failed API request ends the sign-in. */
    private final com.android.volley.Response.ErrorListener failure = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // failed shows a message and closes the screen, which ends the chain.
            failed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);
        requestQueue = ((ExpertApplication) getApplication()).getRequestQueue();
        // Any type other than "twitter", including a missing extra, takes the Facebook path.
        type = getIntent().getStringExtra("type");
        if ("twitter".equals(type)) {
            signInWithTwitter();
        } else {
            // true allows the login UI; this activity is the StatusCallback, so call receives the
            // session's state changes.
            Session.openActiveSession(this, true, this);
        }
    }

    private void signInWithTwitter() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored Twitter sign-in goes straight to the user lookup; without one, a request token
        // is fetched to open the sign-in page.
        if (prefs.getBoolean(TwitterConstants.PREF_IS_LOGGED_IN, false)) {
            final AccessToken token = new AccessToken(prefs.getString(TwitterConstants.PREF_ACCESS_TOKEN, ""),
                    prefs.getString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, ""));
            // The Twitter network calls run off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    User user = null;
                    try {
                        // The token is set on the shared TwitterManager before showUser, so the
                        // lookup is made with it.
                        TwitterManager.getInstance().setAccessToken(token);
                        user = TwitterManager.getInstance().getTwitter().showUser(token.getUserId());
                    } catch (TwitterException e) {
                        // A TwitterException leaves user null, and the UI step then calls failed.
                        e.printStackTrace();
                    }
                    // Copied into a final local so that the inner Runnable can read it.
                    final User found = user;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (found == null) {
                                failed();
                            } else {
                                // Twitter gives a single name, so it is sent as the first name and
                                // the last name is left empty.
                                signIn(String.valueOf(found.getId()), found.getName(), "");
                            }
                        }
                    });
                }
            }).start();
        } else {
            TwitterManager.getInstance().reset();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final RequestToken requestToken = TwitterManager.getInstance().getRequestToken();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestToken == null) {
                                failed();
                            } else {
                                Intent intent = new Intent(SocialLoginAct.this, TwitterOauthActivity.class);
                                // The page opens with the token's authentication URL, and its
                                // result returns to onActivityResult.
                                intent.putExtra("url", requestToken.getAuthenticationURL());
                                startActivityForResult(intent, REQUEST_TWITTER);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /** Back from the Twitter sign-in page: signed in there when it stored a token. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TWITTER) {
            // The result code is not checked; only whether the page stored a Twitter sign-in
            // decides. On success signInWithTwitter runs again and now takes the stored-token
            // path.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(TwitterConstants.PREF_IS_LOGGED_IN, false)) {
                signInWithTwitter();
            } else {
                failed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the active session's callbacks.
        Session.getActiveSession().removeCallback(this);
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        // An opened session fetches the user. Any other state except CLOSED_LOGIN_FAILED is
        // ignored and waits for the next callback.
        if (state.isOpened()) {
            com.facebook.Request.newMeRequest(session, this).executeAsync();
        } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
            failed();
        }
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // A null user ends the sign-in.
        if (user == null) {
            failed();
        } else {
            signIn(user.getId(), user.getFirstName(), user.getLastName());
        }
    }

    final void signIn(String thirdPartyId, String firstname, String lastname) {
        // type goes to the API exactly as it was read from the intent.
        String url = ApiUrlBuilder.buildThirdLoginUrl(this, type, thirdPartyId, firstname, lastname);
        requestQueue.add(new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onSignedIn(response);
            }
        }, failure));
    }

    /**
     * response is final so the profile listener can pass the original sign-in answer on to
     * onProfile.
     */
    private void onSignedIn(final String response) {
        if (!ResponseValidator.isValid(response)) {
            failed();
            return;
        }
        final CommonLoginBean bean = new Gson().fromJson(response, CommonLoginBean.class);
        // The profile is looked up by the member id from the sign-in answer.
        String url = ApiUrlBuilder.buildInfoGetByIdUrl(this, bean.getMember_id());
        requestQueue.add(new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String profile) {
                onProfile(response, bean, profile);
            }
        }, failure));
    }

    /** Both answers are in: the session is stored as the e-mail sign-in stores it. */
    private void onProfile(String login, CommonLoginBean bean, String profile) {
        if (!ResponseValidator.isValid(profile)) {
            failed();
            return;
        }
        // Nothing is stored until the profile is valid, so a refused profile request leaves the
        // stored session untouched.
        AppPrefs.saveLoginResponse(getApplicationContext(), login);
        AppPrefs.saveLoginTime(this, System.currentTimeMillis() / 1000 + "");
        AppPrefs.saveAccessToken(getApplicationContext(), bean.getAccess_token());
        AppPrefs.saveUserInfo(this, profile.replaceFirst("\"social_network\":\\[.*?\\],", ""));
        // true marks a third-party sign-in; the registration path sets false.
        PreferenceStore.getInstance(this).setFlag("key_third_login", true);
        // The IM sign-in starts before this screen closes.
        AppPrefs.loginIm(getApplicationContext(), bean.getMember_id());
        finish();
    }

    private void failed() {
        // Every failure path ends here with one message, then the screen closes.
        showMessage(R.string.login_failed);
        finish();
    }
}
