/*
 * Exercises Twitter sign-in and sharing against the TwitterApi from StandIns.api(), with the user
 * dfn_expert added before each test. signInOnPage plays the browser's part: it fetches the sign-in
 * page, posts its form and returns the callback URL from the reply's refresh tag. The tests hand
 * that URL either to TwitterOauthActivity's web view client or to an access token exchange.
 * storeSignedInToken and storeToken write the token pair into default shared preferences, and
 * TwitterManager.reset makes the next screen read them again. Each TwitterActivity is built for a
 * single check; its name check is seen through the "llc" log tag and its posts through
 * twitter.statuses().
 */
package com.cydalin.dfnexpert.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.StandIns;
import com.twitterhelper.TwitterConstants;
import com.twitterhelper.TwitterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.TwitterApi;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/** Job 13: signing in to Twitter on the web screen, and the share screen. */
@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {
    /**
     * The share screen appends this suffix, leading space included, to the typed text.
     */
    private static final String LINK = " http://goo.gl/wiEUUj";
    private ExpertApplication app;
    private SharedPreferences prefs;
    private TwitterApi twitter;
    private TwitterApi.User user;

    @Before
    public void start() {
        StandIns.freshProcess();
        StandIns.command();
        twitter = StandIns.api().twitter;
        user = twitter.addUser("dfn_expert", "DFN Expert", "secret123");
        app = (ExpertApplication) RuntimeEnvironment.getApplication();
        app.initClient(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // TwitterManager is a singleton, so reset drops any request token or login held from an
        // earlier test.
        TwitterManager.getInstance().reset();
    }

    @After
    public void closeConnection() {
        // Pairs with initClient in start: the client's server is shut down after each test.
        app.getClient().getServer().shutdown();
    }

    /** What the web view's browser does with the sign-in page: sends its form, returns where it leads. */
    private static String signInOnPage(String address, String username, String password) throws Exception {
        String page = read((HttpURLConnection) new URL(address).openConnection());
        // With (?s) and a greedy .* on both sides, replaceAll swaps the whole page for the group
        // of the last match, so action is the form's post target and token the hidden oauth_token
        // value; if nothing matches, the whole page is returned unchanged.
        String action = page.replaceAll("(?s).*<form method=\"post\" action=\"([^\"]*)\".*", "$1");
        String token = page.replaceAll("(?s).*name=\"oauth_token\" value=\"([^\"]*)\".*", "$1");
        // The action is resolved against the page address, so a relative action also works.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(address), action).openConnection();
        post.setDoOutput(true);
        // Values go into the form body without URL encoding, so username and password must not
        // contain &, = or %.
        post.getOutputStream().write(("oauth_token=" + token + "&username=" + username + "&password=" + password)
                .getBytes(StandardCharsets.UTF_8));
        // The reply redirects through a meta refresh with delay 0; the part after url= is the
        // callback that carries oauth_verifier.
        return read(post).replaceAll("(?s).*http-equiv=\"refresh\" content=\"0;url=([^\"]*)\".*", "$1");
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stores an access token as the web sign-in does, then forgets the sign-in as a new process would. */
    private AccessToken storeSignedInToken() throws Exception {
        RequestToken requestToken = TwitterManager.getInstance().getRequestToken();
        String callback = signInOnPage(requestToken.getAuthenticationURL(), "dfn_expert", "secret123");
        AccessToken token = TwitterManager.getInstance().getTwitter()
                .getOAuthAccessToken(requestToken, Uri.parse(callback).getQueryParameter(TwitterConstants.OAUTH_VERIFIER_PARAM));
        storeToken(token.getToken(), token.getTokenSecret());
        // Resetting drops the in-memory login, so the share screen has to rebuild it from the
        // stored preferences.
        TwitterManager.getInstance().reset();
        return token;
    }

    private void storeToken(String token, String secret) {
        prefs.edit().putString(TwitterConstants.PREF_ACCESS_TOKEN, token)
                .putString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, secret).commit();
    }

    /** Waits until the name check has come back (VerifyAccessTokenTask logs it). */
    private static void waitForNameCheck(String expected) {
        // The name check logs userName== followed by the name, or "null" when the server refuses
        // the token. The wait ends on any such line, and then the exact line is asserted.
        StandIns.waitUntil("the name check", 10000, () -> ShadowLog.getLogsForTag("llc").stream()
                .anyMatch(item -> item.msg.startsWith("userName==")));
        assertTrue(ShadowLog.getLogsForTag("llc").stream().anyMatch(item -> item.msg.equals("userName==" + expected)));
    }

    private TwitterActivity shareScreen(Intent intent) {
        return Robolectric.buildActivity(TwitterActivity.class, intent).setup().get();
    }

    private void post(TwitterActivity share, String text) {
        ((EditText) share.findViewById(R.id.editTextStatus)).setText(text);
        share.findViewById(R.id.btnPost).performClick();
        // A post finishes the screen whether it succeeds or fails; only the toast shows which.
        StandIns.waitUntil("the post's end", 10000, share::isFinishing);
    }

    @Test
    public void webSignInOpensTheShareScreenWhichPostsTheStatusWithTheImage() throws Exception {
        String address = TwitterManager.getInstance().getRequestToken().getAuthenticationURL();
        TwitterOauthActivity oauth = Robolectric.buildActivity(TwitterOauthActivity.class,
                new Intent(app, TwitterOauthActivity.class).putExtra("url", address)).setup().get();
        WebView webView = (WebView) oauth.findViewById(R.id.webView);
        assertEquals(address, shadowOf(webView).getLastLoadedUrl());

        String callback = signInOnPage(address, "dfn_expert", "secret123");
        // Passing the callback to the override acts as the web view navigating there. The screen
        // then exchanges the verifier and starts TwitterActivity asynchronously, so the test
        // polls, storing the intent in a one-slot array that the lambda can write.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
        Intent[] started = new Intent[1];
        StandIns.waitUntil("the share screen", 10000, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TwitterActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(oauth.isFinishing());
        // The stored access token starts with the user's id and a dash, and the forged tokens
        // below copy that prefix.
        assertTrue(prefs.getString(TwitterConstants.PREF_ACCESS_TOKEN, "").startsWith(user.id + "-"));
        assertTrue(prefs.getBoolean(TwitterConstants.PREF_IS_LOGGED_IN, false));

        TwitterActivity share = shareScreen(started[0]);
        View loading = share.findViewById(R.id.loading_view);
        // Loading has to end before posting, because the share screen becomes usable only after
        // the name check.
        StandIns.waitUntil("the end of loading", 10000, () -> loading.getVisibility() == View.GONE);
        int before = twitter.statuses().size();
        post(share, "Remote help made easy");

        assertEquals(app.getString(R.string.msg_share_successfully), ShadowToast.getTextOfLatestToast());
        List<TwitterApi.Status> statuses = twitter.statuses();
        assertEquals(before + 1, statuses.size());
        // New statuses are appended, so index before holds the status this post made.
        TwitterApi.Status posted = statuses.get(before);
        assertEquals("Remote help made easy" + LINK, posted.text);
        assertEquals(user.id, posted.user.id);
        // The posted media must match the share_mobilego.png asset byte for byte.
        try (InputStream image = app.getAssets().open("share_mobilego.png")) {
            assertArrayEquals(image.readAllBytes(), posted.media);
        }
    }

    @Test
    public void shareScreenEndsLoadingOnlyForATokenTheServerKnows() throws Exception {
        storeSignedInToken();
        TwitterActivity share = shareScreen(new Intent(app, TwitterActivity.class));
        waitForNameCheck("DFN Expert");
        assertEquals(View.GONE, share.findViewById(R.id.loading_view).getVisibility());
        TextView shareText = (TextView) share.findViewById(R.id.textView_share);
        assertEquals(app.getString(R.string.msg_share_statues), shareText.getText().toString());
        assertTrue(shareText.isClickable());

        // Clearing the log stops the first screen's userName line from ending the second wait.
        ShadowLog.clear();
        // The forged token keeps the id prefix but the server does not know it, so the check gives
        // null and loading stays visible.
        storeToken(user.id + "-forged", "forged");
        TwitterManager.getInstance().reset();
        share = shareScreen(new Intent(app, TwitterActivity.class));
        waitForNameCheck("null");
        assertEquals(View.VISIBLE, share.findViewById(R.id.loading_view).getVisibility());
        assertFalse(share.findViewById(R.id.textView_share).isClickable());
    }

    @Test
    public void postingFailsWithoutAStoredTokenAndWithOneTheServerRefuses() {
        int before = twitter.statuses().size();
        TwitterActivity share = shareScreen(new Intent(app, TwitterActivity.class));
        // With no stored token the post fails but still finishes the screen.
        post(share, "no token");
        assertEquals(app.getString(R.string.msg_share_failed), ShadowToast.getTextOfLatestToast());

        storeToken(user.id + "-forged", "forged");
        share = shareScreen(new Intent(app, TwitterActivity.class));
        post(share, "refused token");
        assertEquals(app.getString(R.string.msg_share_failed), ShadowToast.getTextOfLatestToast());
        // Neither failed attempt adds a status.
        assertEquals(before, twitter.statuses().size());
    }

    @Test
    public void logoutClearsTheTokenAndClosesTheScreen() throws Exception {
        storeSignedInToken();
        TwitterActivity share = shareScreen(new Intent(app, TwitterActivity.class));
        waitForNameCheck("DFN Expert");
        // After a successful name check the Twitter client's authorization is enabled; logout must
        // disable it.
        assertTrue(TwitterManager.getInstance().getTwitter().getAuthorization().isEnabled());

        share.findViewById(R.id.btnLogout).performClick();
        assertTrue(share.isFinishing());
        // Logout stores empty strings instead of removing the keys, so reading with a null default
        // still gives "".
        assertEquals("", prefs.getString(TwitterConstants.PREF_ACCESS_TOKEN, null));
        assertEquals("", prefs.getString(TwitterConstants.PREF_ACCESS_TOKEN_SECRET, null));
        assertFalse(prefs.getBoolean(TwitterConstants.PREF_IS_LOGGED_IN, true));
        assertFalse(TwitterManager.getInstance().getTwitter().getAuthorization().isEnabled());
    }

    @Test
    public void webScreenLoadsOtherPagesHidesItsSpinnerAtFullProgressAndRefusesAWrongVerifier() throws Exception {
        String address = TwitterManager.getInstance().getRequestToken().getAuthenticationURL();
        TwitterOauthActivity oauth = Robolectric.buildActivity(TwitterOauthActivity.class,
                new Intent(app, TwitterOauthActivity.class).putExtra("url", address)).setup().get();
        WebView webView = (WebView) oauth.findViewById(R.id.webView);
        View loading = oauth.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Progress 60 leaves the spinner visible; only 100 hides it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, loading.getVisibility());

        String other = StandIns.api().base() + "twitter/oauth/authorize?oauth_token=x";
        // A URL that is not the callback is overridden, with true returned, and loaded in the same
        // web view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, other));
        assertEquals(other, shadowOf(webView).getLastLoadedUrl());

        String callback = signInOnPage(address, "dfn_expert", "secret123");
        // With the verifier replaced, the token exchange fails: the screen logs userName==null,
        // starts nothing, stays open and stores no token.
        String wrong = callback.replaceAll("oauth_verifier=[^&]*", "oauth_verifier=wrong");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, wrong);
        waitForNameCheck("null");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(oauth.isFinishing());
        assertEquals("", prefs.getString(TwitterConstants.PREF_ACCESS_TOKEN, ""));
    }
}
