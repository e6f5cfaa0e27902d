// Plain stand-in for the Twitter helper library's manager (the library can't be had here): one
// twitter4j factory whose consumer keys and addresses come from the app's settings
// (twitter.consumer.key, twitter.consumer.secret, twitter.base), the Twitter of the current
// sign-in and its request token.
package com.twitterhelper;

import com.cydalin.dfnlibrary.DfnClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterManager {
    private static TwitterManager instance;
    private TwitterFactory twitterFactory;
    private Twitter twitter;
    private RequestToken requestToken;

    public static synchronized TwitterManager getInstance() {
        if (instance == null) {
            instance = new TwitterManager();
        }
        return instance;
    }

    public synchronized TwitterFactory getTwitterFactory() {
        if (twitterFactory == null) {
            DfnClient client = DfnClient.current();
            String base = client.getSetting("twitter.base");
            // A request token makes its sign-in addresses from twitter4j's global configuration
            // (system properties, read once), not from the factory's, so they are set there too.
            System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
            System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
            ConfigurationBuilder builder = new ConfigurationBuilder()
                    .setOAuthConsumerKey(client.getSetting("twitter.consumer.key"))
                    .setOAuthConsumerSecret(client.getSetting("twitter.consumer.secret"))
                    .setOAuthRequestTokenURL(base + "oauth/request_token")
                    .setOAuthAuthorizationURL(base + "oauth/authorize")
                    .setOAuthAuthenticationURL(base + "oauth/authenticate")
                    .setOAuthAccessTokenURL(base + "oauth/access_token")
                    .setOAuth2TokenURL(base + "oauth2/token")
                    .setRestBaseURL(base + "1.1/")
                    .setUploadBaseURL(base + "1.1/");
            twitterFactory = new TwitterFactory(builder.build());
        }
        return twitterFactory;
    }

    /** The Twitter of the current sign-in; it holds the access token once one is set or fetched. */
    public synchronized Twitter getTwitter() {
        if (twitter == null) {
            twitter = getTwitterFactory().getInstance();
        }
        return twitter;
    }

    /**
     * The request token of the current sign-in, asked for (with the callback address) the first
     * time; null when the request fails. Its authentication URL is the sign-in page.
     */
    public synchronized RequestToken getRequestToken() {
        if (requestToken == null) {
            try {
                requestToken = getTwitterFactory().getInstance().getOAuthRequestToken(TwitterConstants.CALLBACK_URL);
            } catch (TwitterException e) {
                e.printStackTrace();
            }
        }
        return requestToken;
    }

    public synchronized void setAccessToken(AccessToken token) {
        getTwitter().setOAuthAccessToken(token);
    }

    /** Forgets the signed-in Twitter and the request token; the next sign-in starts afresh. */
    public synchronized void reset() {
        twitter = null;
        requestToken = null;
    }
}
