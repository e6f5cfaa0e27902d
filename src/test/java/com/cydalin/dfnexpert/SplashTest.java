/*
 * Robolectric tests of the splash screen: the launch, the sign-in form and its buttons. launch()
 * sets up the splash screen and returns its application. signIn() waits until the form has slid up
 * before typing and clicking. nextStarted() polls started activities for one with a given action.
 * A stored, time-stamped login opens the main screen on its own; the tests also check that a typed
 * sign-in stores the session and that each kind of failure shows its own toast.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.dfnexpert.personal.activity.RegisterActivity;
import com.cydalin.dfnexpert.personal.activity.SocialLoginAct;
import com.cydalin.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;

/** Jobs 1 and 2: the launch, and signing in on the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String MAIN_ACTION = "com.ws.dfn.main.expert";
    /**
     * Set by launch(), which closeConnection dereferences, so every test must call launch().
     */
    private SplashActivity splash;

    @Before
    public void freshProcess() {
        StandIns.freshProcess();
    }

    @After
    public void closeConnection() {
        ((ExpertApplication) splash.getApplication()).getClient().getServer().shutdown();
    }

    private ExpertApplication launch() {
        StandIns.api();
        splash = Robolectric.setupActivity(SplashActivity.class);
        return (ExpertApplication) splash.getApplication();
    }

    /**
     * Each form field is a layout whose text box has the id edit_text inside it.
     */
    private void type(int field, String text) {
        ((EditText) splash.findViewById(field).findViewById(R.id.edit_text)).setText(text);
    }

    /**
     * Waiting for the form on each call lets one test sign in many times.
     */
    private void signIn(String account, String password) {
        View form = splash.findViewById(R.id.bottom_layout);
        StandIns.waitUntil("the sign-in form", 30000, () -> form.getVisibility() == View.VISIBLE);
        type(R.id.account, account);
        type(R.id.password, password);
        splash.findViewById(R.id.login_button).performClick();
    }

    private Intent nextStarted(String action) {
        // A one-slot array holds the found intent, since the lambda can assign only to an
        // effectively final holder.
        Intent[] started = new Intent[1];
        StandIns.waitUntil(action, 30000, () -> {
            // Polling takes each started intent off the queue, so intents of other actions are
            // passed over.
            Intent next = shadowOf(splash.getApplication()).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void launchGetsANumberAndSlidesTheSignInFormUp() {
        ExpertApplication app = launch();
        // A 36-character id of hex digits and hyphens is stored at launch.
        assertTrue(AppPrefs.getStoredDeviceId(app).matches("[0-9a-f-]{36}"));
        StandIns.waitUntil("a number from the command server", 30000, () -> {
            String number = app.getClient().getServer().getMemberNumber();
            return number.matches("\\d{6}") && StandIns.command().isOnline(number);
        });
        View form = splash.findViewById(R.id.bottom_layout);
        StandIns.waitUntil("the sign-in form", 30000, () -> form.getVisibility() == View.VISIBLE);
    }

    @Test
    public void signedInLaunchOpensTheMainScreen() {
        AccountApi.Account account = StandIns.api().accounts.addAccount("kept@example.com", "secret123", "Kim", "Lee");
        Context context = RuntimeEnvironment.getApplication();
        // A stored login with a member id and a sign-in time of now, in seconds, lets the launch
        // go straight to the main screen.
        AppPrefs.setCommonLoginJson(context, "{\"access_token\":\"t\",\"access_token_expires\":\"3600\",\"member_id\":\""
                + account.memberId + "\"}");
        AppPrefs.setLoginTimestamp(context, String.valueOf(System.currentTimeMillis() / 1000));
        AppPrefs.loginIm(context, account.memberId);
        launch();
        assertNotNull(nextStarted(MAIN_ACTION));
    }

    @Test
    public void signInStoresTheSessionAndOpensTheMainScreen() {
        AccountApi.Account account = StandIns.api().accounts.addAccount("ada@example.com", "secret123", "Ada", "Lovelace");
        ExpertApplication app = launch();
        // The recorded addresses are cleared so that the password check below sees only the
        // sign-in's requests.
        StandIns.api().addresses.clear();
        signIn("ada@example.com", "secret123");
        assertNotNull(nextStarted(MAIN_ACTION));
        // The stored token is the account's member id.
        assertEquals(account.memberId, AppPrefs.getToken(app));
        assertTrue(AppPrefs.getAccessToken(app).length() > 0);
        assertTrue(AppPrefs.getUserInfoJson(app).contains("\"nickname\":\"Ada Lovelace\""));
        // The session is loaded from the stored values before the logged-in check.
        LoginSession.getInstance().load(app);
        assertTrue(LoginSession.getInstance().isLoggedIn(app));
        assertTrue("no address carries a password", StandIns.api().addresses.stream().noneMatch(a -> a.contains("password=")));
    }

    @Test
    public void eachFailedSignInShowsItsMessage() {
        StandIns.api().accounts.addAccount("bob@example.com", "secret123", "Bob", "Stone");
        launch();
        // An empty or malformed account is rejected at once, before any request, so no wait is
        // needed.
        signIn("", "secret123");
        assertEquals(splash.getString(R.string.toast_account_empty), ShadowToast.getTextOfLatestToast());
        signIn("bob at example", "secret123");
        assertEquals(splash.getString(R.string.toast_account_invalid), ShadowToast.getTextOfLatestToast());
        signIn("bob@example.com", "wrong-password");
        StandIns.waitUntil("the wrong password message", 30000, () ->
                splash.getString(R.string.invalid_username_password).equals(ShadowToast.getTextOfLatestToast()));
        StandIns.stopApi();
        signIn("bob@example.com", "secret123");
        StandIns.waitUntil("the network error message", 30000, () ->
                splash.getString(R.string.net_error_tip).equals(ShadowToast.getTextOfLatestToast()));
        // Without an active network the toast appears at once, with no request made.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn("bob@example.com", "secret123");
        assertEquals(splash.getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formButtonsOpenTheirScreens() {
        launch();
        splash.findViewById(R.id.register_button).performClick();
        // Each click leaves one started intent, read here in click order.
        assertEquals(RegisterActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.facebook_button).performClick();
        Intent facebook = shadowOf(splash).getNextStartedActivity();
        assertEquals(SocialLoginAct.class.getName(), facebook.getComponent().getClassName());
        assertEquals("facebook", facebook.getStringExtra("type"));
        splash.findViewById(R.id.twitter_button).performClick();
        assertEquals("twitter", shadowOf(splash).getNextStartedActivity().getStringExtra("type"));
        splash.findViewById(R.id.forget_button).performClick();
        Intent forget = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forget.getAction());
        // Only the end of the forgotten-password address is checked.
        assertTrue(forget.getDataString().endsWith("/user/forgetPassword"));
    }
}
