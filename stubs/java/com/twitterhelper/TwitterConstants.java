// Plain stand-in for the Twitter helper library's constants (the library can't be had here): the
// preference keys of the stored access token, the callback address the sign-in page returns to,
// and the name of the callback's verifier parameter.
package com.twitterhelper;

public class TwitterConstants {
    public static final String PREF_ACCESS_TOKEN = "twitter_access_token";
    public static final String PREF_ACCESS_TOKEN_SECRET = "twitter_access_token_secret";
    public static final String PREF_IS_LOGGED_IN = "twitter_is_logged_in";
    public static final String CALLBACK_URL = "oauth://dfnexpert.twitter";
    public static final String OAUTH_VERIFIER_PARAM = "oauth_verifier";
}
