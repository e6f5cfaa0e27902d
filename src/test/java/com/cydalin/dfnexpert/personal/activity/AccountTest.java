package com.cydalin.dfnexpert.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.StandIns;
import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.dfnexpert.share.TwitterActivity;
import com.cydalin.dfnexpert.share.TwitterOauthActivity;
import com.cydalin.dfnexpert.util.PreferenceStore;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.google.gson.Gson;
import com.twitterhelper.TwitterConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AccountApi;
import stubserver.ApiServer;

/** Job 11: the account screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
    private ApiServer api;

    @Before
    public void startClient() {
        // Unlike StandIns.startClient, this saves a new device id before the client starts, so
        // each test's client has its own.
        StandIns.freshProcess();
        api = StandIns.api();
        AppPrefs.saveDeviceId(app, "device-" + System.nanoTime());
        app.initClient(app);
    }

    @After
    public void closeConnection() {
        app.getClient().getServer().shutdown();
    }

    /**
     * Each form field is a layout holding its own edit_text, so the text goes into that inner
     * EditText.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field).findViewById(R.id.edit_text)).setText(text);
    }

    private void waitForToast(Context context, int message) {
        waitForToast(context.getString(message));
    }

    /**
     * Only the latest toast is compared, so an older toast with the same text no longer counts
     * once a newer one has shown.
     */
    private void waitForToast(String message) {
        StandIns.waitUntil("the message " + message, 10000, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void waitForMainScreen() {
        // Each poll consumes one of the application's recorded starts, so starts with other
        // actions are passed over until the main screen's action shows.
        StandIns.waitUntil("the main screen", 15000, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && "com.ws.dfn.main.expert".equals(next.getAction());
        });
    }

    /** A member signed in as after the e-mail sign-in, with no profile stored yet. */
    private AccountApi.Account signedIn(String email, String password) {
        AccountApi.Account account = api.accounts.addAccount(email, password, "Ada", "Lovelace");
        Map<String, Object> login = api.accounts.signIn(account);
        AppPrefs.saveLoginResponse(app, new Gson().toJson(login));
        AppPrefs.saveLoginTime(app, String.valueOf(System.currentTimeMillis() / 1000));
        AppPrefs.saveAccessToken(app, (String) login.get("access_token"));
        AppPrefs.loginIm(app, account.memberId);
        return account;
    }

    /**
     * With a form, setDoOutput makes HttpURLConnection send a POST with the form as its body;
     * without one, the request is a plain GET. An error status throws from getInputStream.
     */
    private static String get(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Fills all five fields at once, so each check below changes one value from an otherwise valid
     * entry.
     */
    private void register(RegisterActivity screen, String email, String password, String confirm, String first, String last) {
        type(screen, R.id.et_register_email, email);
        type(screen, R.id.et_register_password, password);
        type(screen, R.id.et_register_confirm_password, confirm);
        type(screen, R.id.et_first_name, first);
        type(screen, R.id.et_last_name, last);
        screen.findViewById(R.id.sign_up_button).performClick();
    }

    @Test
    public void aNewAccountRegistersAndThenSignsInOnTheSignInScreen() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Cleared after the screen is set up, so only the addresses used by this registration and
        // sign-in are checked at the end.
        api.addresses.clear();
        register(register, "new@example.com", "secret123", "secret123", "Nora", "Quist");
        waitForMainScreen();
        AccountApi.Account account = api.accounts.accountByEmail("new@example.com");
        assertEquals("Nora", account.firstname);
        // The token stored after registering is the new member's id.
        assertEquals(account.memberId, AppPrefs.getToken(app));
        assertTrue(LoginSession.getInstance().isLoggedIn(app));
        assertTrue(register.isFinishing());

        // Both the session and the stored login data are cleared before the sign-in screen opens.
        LoginSession.getInstance().clearSession(app);
        AppPrefs.clearLoginData(app);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_email, "new@example.com");
        type(login, R.id.et_password, "secret123");
        login.findViewById(R.id.tv_btn_sign_in).performClick();
        waitForMainScreen();
        assertEquals(account.memberId, AppPrefs.getToken(app));
        assertTrue(AppPrefs.getUserInfoJson(app).contains("\"nickname\":\"Nora Quist\""));
        // The flag is false even though the read defaults to true, so the e-mail sign-in wrote it.
        assertFalse(PreferenceStore.getInstance(app).getFlag("key_third_login", true));
        LoginSession.getInstance().load(app);
        assertTrue(LoginSession.getInstance().isLoggedIn(app));
        // Every requested address is checked for a password= parameter.
        assertTrue("no address carries a password", api.addresses.stream().noneMatch(a -> a.contains("password=")));
        // Only the class bits are compared, masked with TYPE_MASK_CLASS, so variation flags on the
        // field do not matter.
        assertEquals(InputType.TYPE_CLASS_TEXT, InputType.TYPE_MASK_CLASS & ((EditText) register
                .findViewById(R.id.et_register_email).findViewById(R.id.edit_text)).getInputType());
    }

    @Test
    public void eachRegistrationCheckShowsItsMessage() {
        api.accounts.addAccount("taken@example.com", "secret123", "Tom", "Taken");
        RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
        // Each check up to the name checks is read right after the click: an empty e-mail, an
        // address without @, unequal passwords, then passwords of 5 and 17 characters.
        register(screen, "", "secret123", "secret123", "Al", "Bo");
        assertEquals(screen.getString(R.string.argument_error_incomplete_input), ShadowToast.getTextOfLatestToast());
        register(screen, "al.example.com", "secret123", "secret123", "Al", "Bo");
        assertEquals(screen.getString(R.string.argument_error_invalid_email_format), ShadowToast.getTextOfLatestToast());
        register(screen, "al@example.com", "secret123", "secret124", "Al", "Bo");
        assertEquals(screen.getString(R.string.argument_error_password_not_match), ShadowToast.getTextOfLatestToast());
        register(screen, "al@example.com", "12345", "12345", "Al", "Bo");
        assertEquals(screen.getString(R.string.argument_error_invalid_length), ShadowToast.getTextOfLatestToast());
        // The next check gives the same message, so without the reset the previous toast would
        // pass the assertion even if no new one showed.
        ShadowToast.reset();
        register(screen, "al@example.com", "12345678901234567", "12345678901234567", "Al", "Bo");
        assertEquals(screen.getString(R.string.argument_error_invalid_length), ShadowToast.getTextOfLatestToast());
        // A single space counts as an empty first name.
        register(screen, "al@example.com", "secret123", "secret123", " ", "Bo");
        assertEquals(screen.getString(R.string.argument_error_firstname_empty), ShadowToast.getTextOfLatestToast());
        register(screen, "al@example.com", "secret123", "secret123", "Al", "");
        assertEquals(screen.getString(R.string.argument_error_lastname_empty), ShadowToast.getTextOfLatestToast());
        // The name fields take at most 20 characters, so a longer name is cut, not refused.
        type(screen, R.id.et_last_name, "Abcdefghijklmnopqrstuvwxyz");
        assertEquals(20, ((EditText) screen.findViewById(R.id.et_last_name).findViewById(R.id.edit_text)).length());
        // The API refuses an address that is registered already, and its reason is shown.
        register(screen, "taken@example.com", "secret123", "secret123", "Al", "Bo");
        waitForToast("This e-mail address is registered already");
        // A refused registration stores no token.
        assertEquals("", AppPrefs.getToken(app));
    }

    @Test
    public void eachFailedSignInOnTheSignInScreenShowsItsMessage() {
        api.accounts.addAccount("bea@example.com", "secret123", "Bea", "Ray");
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        View signIn = screen.findViewById(R.id.tv_btn_sign_in);
        // Only the e-mail is typed, so the first click meets an empty password.
        type(screen, R.id.et_email, "bea@example.com");
        signIn.performClick();
        assertEquals(screen.getString(R.string.argument_error_incomplete_input), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_email, "bea");
        type(screen, R.id.et_password, "secret123");
        signIn.performClick();
        assertEquals(screen.getString(R.string.argument_error_invalid_email_format), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_email, "bea@example.com");
        type(screen, R.id.et_password, "wrong-one");
        signIn.performClick();
        waitForToast(screen, R.string.login_failed);
        StandIns.stopApi();
        signIn.performClick();
        waitForToast(screen, R.string.wrong_account);
        api = StandIns.api();
        // With no active network the screen shows network_error_tip at once, so it is read without
        // a wait.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn.performClick();
        assertEquals(screen.getString(R.string.network_error_tip), ShadowToast.getTextOfLatestToast());
        // None of the failures stored a token.
        assertEquals("", AppPrefs.getToken(app));
    }

    private void changePassword(ChangePasswordAct screen, String old, String fresh, String confirm) {
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_new_password, fresh);
        type(screen, R.id.et_confirm_password, confirm);
        screen.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void aPasswordChangeNeedsTheRightOldPassword() {
        AccountApi.Account account = signedIn("cy@example.com", "secret123");
        ChangePasswordAct screen = Robolectric.setupActivity(ChangePasswordAct.class);
        // Cleared after setup, so only the two change requests are checked at the end.
        api.addresses.clear();
        changePassword(screen, "not-mine", "fresh1234", "fresh1234");
        waitForToast("The current password is wrong");
        assertEquals("secret123", account.password);
        changePassword(screen, "secret123", "fresh1234", "fresh1234");
        waitForToast(screen, R.string.password_changed);
        assertEquals("fresh1234", account.password);
        // A successful change closes the screen.
        assertTrue(screen.isFinishing());
        assertTrue("no address carries a password", api.addresses.stream().noneMatch(a -> a.contains("password=")));
    }

    @Test
    public void eachPasswordFormCheckShowsItsMessage() {
        signedIn("dee@example.com", "secret123");
        ChangePasswordAct screen = Robolectric.setupActivity(ChangePasswordAct.class);
        // Empty fields and unequal new passwords show in errorText, while a bad length gives a
        // toast. An old password of 5 characters is refused by length too.
        changePassword(screen, "", "fresh1234", "fresh1234");
        assertEquals(screen.getString(R.string.argument_error_old_password_empty), screen.errorText.getText().toString());
        changePassword(screen, "secret123", "", "fresh1234");
        assertEquals(screen.getString(R.string.argument_error_new_password_empty), screen.errorText.getText().toString());
        changePassword(screen, "secret123", "fresh1234", "");
        assertEquals(screen.getString(R.string.argument_error_confirm_password_empty), screen.errorText.getText().toString());
        changePassword(screen, "secret123", "fresh1234", "fresh12345");
        assertEquals(screen.getString(R.string.argument_error_password_not_match), screen.errorText.getText().toString());
        changePassword(screen, "12345", "fresh1234", "fresh1234");
        assertEquals(screen.getString(R.string.argument_error_invalid_length), ShadowToast.getTextOfLatestToast());
        // Reset for the same reason as on the registration screen: the next length check gives the
        // same toast text.
        ShadowToast.reset();
        changePassword(screen, "secret123", "12345678901234567", "12345678901234567");
        assertEquals(screen.getString(R.string.argument_error_invalid_length), ShadowToast.getTextOfLatestToast());
        assertNull("no request went out", ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePersonScreenShowsTheProfileAndItsEditSavesNewNames() throws Exception {
        AccountApi.Account account = signedIn("eve@example.com", "secret123");
        // png is reassigned inside the try, so the lambda cannot capture it. Its value is copied
        // into avatar, which is effectively final.
        byte[] png = new byte[0];
        try (InputStream in = app.getResources().openRawResource(R.drawable.default_avatar)) {
            png = in.readAllBytes();
        }
        byte[] avatar = png;
        // The default avatar's bytes are served at this path, and the account's avatar points
        // there, so the profile answer leads the screen to a real image.
        api.openRoute("/avatars/eve.png", request -> new ApiServer.Reply("image/png", avatar));
        account.avatar = api.base() + "avatars/eve.png";
        PersonInfoActivity person = Robolectric.setupActivity(PersonInfoActivity.class);
        StandIns.waitUntil("the nickname", 10000, () -> "Ada Lovelace".equals(person.nicknameView.getText().toString()));
        // The wait ends when the avatar view holds a RoundedBitmapDrawable.
        StandIns.waitUntil("the avatar", 10000, () -> person.avatarView.getDrawable() instanceof RoundedBitmapDrawable);

        Toolbar toolbar = person.toolbar;
        // Opens the editor through the toolbar's edit item, as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_edit_profile, 0);
        Intent edit = shadowOf(person).getNextStartedActivity();
        assertEquals(PersonInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        PersonInfoEditActivity editor = Robolectric.buildActivity(PersonInfoEditActivity.class, edit).setup().get();
        // Typing waits until the editor's inputs show the loaded names.
        StandIns.waitUntil("the loaded names", 10000, () -> "Lovelace".equals(editor.lastNameInput.getText().toString()));
        editor.firstNameInput.setText("Grace");
        editor.lastNameInput.setText("Hopper");
        editor.findViewById(R.id.save_button).performClick();
        // The editor finishes once the save is done, and by then the profile screen shows the new
        // nickname.
        StandIns.waitUntil("the saved names", 10000, editor::isFinishing);
        assertEquals("Grace Hopper", person.nicknameView.getText().toString());
        String profile = get(ApiUrlBuilder.buildInfoGetUrl(app), null);
        assertTrue(profile, profile.contains("\"firstname\":\"Grace\",\"lastname\":\"Hopper\""));
    }

    @Test
    public void logoutClearsTheSessionAndRestartsTheSignInScreen() {
        signedIn("fay@example.com", "secret123");
        String token = AppPrefs.getAccessToken(app);
        PersonInfoActivity person = Robolectric.setupActivity(PersonInfoActivity.class);
        person.findViewById(R.id.logout_button).performClick();
        Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.EXTRA_RESTART_APP, false));
        // Only the CLEAR_TASK bit is compared, so other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", AppPrefs.getToken(app));
        assertEquals("", AppPrefs.getAccessToken(app));
        assertFalse(LoginSession.getInstance().isLoggedIn(app));
        StandIns.waitUntil("the session's end at the API", 10000, () -> api.accounts.accountByToken(token) == null);
        // The old connection is shut before the sign-in screen restarts from the logout intent,
        // and the restart must bring a six-digit member number.
        app.getClient().getServer().shutdown();
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        StandIns.waitUntil("a new command connection", 10000, () ->
                app.getClient().getServer().getMemberNumber().matches("\\d{6}"));
    }

    @Test
    public void facebookSignInEndsSignedIn() {
        SocialLoginAct screen = Robolectric.buildActivity(SocialLoginAct.class,
                new Intent(app, SocialLoginAct.class).putExtra("type", "facebook")).setup().get();
        waitForMainScreen();
        AccountApi.Account account = api.accounts.account(AppPrefs.getToken(app));
        assertEquals("Faye", account.firstname);
        assertTrue(screen.isFinishing());
        assertTrue(LoginSession.getInstance().isLoggedIn(app));
        assertTrue(AppPrefs.getUserInfoJson(app).contains("\"nickname\":\"Faye Booker\""));
        assertTrue(PreferenceStore.getInstance(app).getFlag("key_third_login"));
        // A member who signed in with Facebook has no password here to change.
        PersonInfoActivity person = Robolectric.setupActivity(PersonInfoActivity.class);
        assertEquals(View.INVISIBLE, person.findViewById(R.id.tv_change_password).getVisibility());
    }

    private SocialLoginAct twitterSignIn() {
        return Robolectric.buildActivity(SocialLoginAct.class,
                new Intent(app, SocialLoginAct.class).putExtra("type", "twitter")).setup().get();
    }

    /**
     * Takes the first start of any kind and requires it to be TwitterOauthActivity.
     */
    private static Intent signInPage(SocialLoginAct screen) {
        Intent[] page = new Intent[1];
        StandIns.waitUntil("the Twitter sign-in page", 10000,
                () -> (page[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(TwitterOauthActivity.class.getName(), page[0].getComponent().getClassName());
        return page[0];
    }

    @Test
    public void twitterSignInEndsSignedIn() throws Exception {
        api.twitter.addUser("tessa", "Tessa Tweet", "birdpass");
        SocialLoginAct screen = twitterSignIn();
        Intent page = signInPage(screen);
        String url = page.getStringExtra("url");
        // 12 is the length of "oauth_token=", so a URL ending in ?oauth_token=abc gives abc.
        // Everything after the name is taken, so the token must be the last parameter.
        String token = url.substring(url.indexOf("oauth_token=") + 12);
        // Posts the credentials to the page's address without its query, as the page's form would,
        // and reads back the page holding the callback.
        String answer = get(url.substring(0, url.indexOf('?')), "oauth_token=" + token + "&username=tessa&password=birdpass");
        // The callback address is the text after url= up to the next double quote.
        Matcher callback = Pattern.compile("url=([^\"]+)\"").matcher(answer);
        assertTrue(answer, callback.find());

        TwitterOauthActivity oauth = Robolectric.buildActivity(TwitterOauthActivity.class, page).setup().get();
        WebView webView = oauth.findViewById(R.id.webView);
        // Hands the callback to the WebView's client as if the page had redirected to it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback.group(1));
        StandIns.waitUntil("the stored Twitter token", 10000, () -> PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(TwitterConstants.PREF_IS_LOGGED_IN, false) && oauth.isFinishing());
        // The finished OAuth page has started TwitterActivity.
        assertEquals(TwitterActivity.class.getName(), shadowOf(oauth).getNextStartedActivity().getComponent().getClassName());
        // The page returns RESULT_CANCELED, yet sign-in goes on to the main screen because the
        // token was stored. The next test cancels with no stored token and fails.
        shadowOf(screen).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitForMainScreen();
        AccountApi.Account account = api.accounts.account(AppPrefs.getToken(app));
        assertEquals("Tessa Tweet", account.firstname);
        assertTrue(screen.isFinishing());
        assertTrue(LoginSession.getInstance().isLoggedIn(app));
    }

    @Test
    public void leavingTheTwitterPageWithoutSigningInShowsTheFailure() {
        SocialLoginAct screen = twitterSignIn();
        // Cancelling before any token is stored shows login_failed and closes the screen without a
        // token.
        shadowOf(screen).receiveResult(signInPage(screen), Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("", AppPrefs.getToken(app));
    }
}
