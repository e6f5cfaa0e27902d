/*
 * Opens MainActivity through its intent action and checks several things: the drawer header when
 * signed in, signed out and with a status code; the activities the drawer menu starts; the tab
 * badge and back handling; the microphone permission dialog; and how headset, network and phone
 * broadcasts reach the API client's handlers. Each test starts the client and shuts its server
 * down afterwards. signIn is shared with HistoryTest. It creates an account at the API and saves
 * the token and login answers into AppPrefs, so screens opened after it find a signed-in user.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AccountApi;

/** Job 5: the main screen, its drawer, tabs, permission dialog and the system events it hands on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The action that must resolve to MainActivity through the manifest; openMain asserts this
     * before it builds the screen.
     */
    static final String MAIN_ACTION = "com.ws.dfn.main.expert";
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StandIns.startClient(app);
    }

    @After
    public void stop() {
        app.getClient().getServer().shutdown();
    }

    /**
     * Reads a URL's whole body as UTF-8 text and closes the stream when done.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the account in at the API and stores the answer as the sign-in screens do. */
    static AccountApi.Account signIn(Context context, String email) throws Exception {
        // Every account gets the name Ada Lovelace whatever its email, which the header test
        // expects; the same password is used again for the login URL.
        AccountApi.Account account = StandIns.api().accounts.addAccount(email, "secret123", "Ada", "Lovelace");
        // The request token from the token answer is saved before the login URL is built.
        JsonObject token = JsonParser.parseString(get(ApiUrlBuilder.buildTokenUrl(context))).getAsJsonObject();
        AppPrefs.saveRequestToken(context, token.get("request_token").getAsString());
        String login = get(ApiUrlBuilder.buildLoginUrl(context, email, "secret123"));
        AppPrefs.saveLoginInfo(context, login);
        // The login time is saved in whole seconds: the milliseconds are divided by 1000.
        AppPrefs.saveLoginTime(context, String.valueOf(System.currentTimeMillis() / 1000));
        // The whole login answer is kept as login info, and its access_token field is also saved
        // on its own.
        AppPrefs.saveAccessToken(context, JsonParser.parseString(login).getAsJsonObject().get("access_token").getAsString());
        return account;
    }

    private MainActivity openMain() {
        Intent intent = new Intent(MAIN_ACTION);
        // resolveActivity checks the manifest's intent filter, so a wrong action fails here
        // instead of silently building MainActivity.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Runs a drawer menu item as if tapped and returns the class of the activity it started;
     * getNextStartedActivity removes that intent, so the next call sees only the next start.
     */
    private static String started(MainActivity main, int menuItem) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuItem, 0);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void headerShowsTheSignedInUserAndTheDrawerOpensHistoryFeedbackAndAbout() throws Exception {
        AccountApi.Account account = signIn(app, "ada@example.com");
        MainActivity main = openMain();
        // The header fills in after the screen opens, so the test waits for the email before
        // checking the other fields.
        StandIns.waitUntil("the profile in the header", 10000,
                () -> account.email.equals(text(main, R.id.show_email)));
        assertEquals("Ada Lovelace", text(main, R.id.show_nickname));
        assertEquals(View.VISIBLE, main.findViewById(R.id.show_nickname).getVisibility());
        // No status code is stored in this test, and the expert status icon stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.expert_status).getVisibility());

        assertEquals(HistoryActivity.class.getName(), started(main, R.id.nav_history));
        assertEquals(About.class.getName(), started(main, R.id.nav_about));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(app.getClient().getSetting("feedback.identify"), chat.getStringExtra(ChatActivity.EXTRA_IDENTIFY));
    }

    @Test
    public void signedOutHeaderAsksToLoginAndItsClickOpensTheSignIn() {
        MainActivity main = openMain();
        assertEquals(main.getString(R.string.click_to_login), text(main, R.id.show_email));
        // Signed out, the nickname is INVISIBLE, not GONE, so it keeps its space in the header.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.show_nickname).getVisibility());
        main.findViewById(R.id.flayout_headerview_nav).performClick();
        assertEquals("com.cydalin.dfnexpert.personal.activity.LoginActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusCodeChoosesTheIconAndWhatTheHeaderOpens() throws Exception {
        signIn(app, "eve@example.com");
        // status_code is written straight into these preferences with commit, which writes
        // synchronously, so it is in place before the screen opens. The value 1 shows the status
        // icon and makes the header open ExperterDetailActivity.
        app.getSharedPreferences("shaerd_file_name", Context.MODE_PRIVATE).edit().putInt("status_code", 1).commit();
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.expert_status).getVisibility());
        main.findViewById(R.id.flayout_headerview_nav).performClick();
        assertEquals("com.cydalin.dfnexpert.experter.ExperterDetailActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Changing the value to -2 while the screen is open changes what the next click opens, so
        // the click reads the preference each time.
        app.getSharedPreferences("shaerd_file_name", Context.MODE_PRIVATE).edit().putInt("status_code", -2).commit();
        main.findViewById(R.id.flayout_headerview_nav).performClick();
        assertEquals("com.cydalin.dfnexpert.personal.activity.PersonInfoActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsBadgeBackAndHeadsetHint() {
        MainActivity main = openMain();
        // Without a wired headset, opening the screen toasts the plug-headset hint.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.plugHeadsetHint)));
        assertNotNull(main.findViewById(R.id.code_edit_text));
        // The badge on the second tab stays hidden until showLoading. After the pager moves to
        // that tab, isActive turns false and the badge becomes INVISIBLE.
        assertEquals(View.GONE, badgeOf(main).getVisibility());
        main.showLoading();
        assertEquals(View.VISIBLE, badgeOf(main).getVisibility());
        assertTrue(main.isActive());
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertFalse(main.isActive());
        assertEquals(View.INVISIBLE, badgeOf(main).getVisibility());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation; the first back press must close it and leave the
        // screen running.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // The drawer closes with an animation. Each pass advances the main looper by 50 ms and
        // draws the decor view, for at most 40 passes (2 s), until the drawer reports closed.
        for (int frame = 0; frame < 40 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // With the drawer closed, back finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        ShadowToast.reset();
        // Once the wired headset is on, a freshly opened screen shows no hint.
        app.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        openMain();
        assertFalse(ShadowToast.showedToast(main.getString(R.string.plugHeadsetHint)));
    }

    /**
     * The badge view inside the second tab (index 1) of the SmartTabLayout.
     */
    private static View badgeOf(MainActivity main) {
        return ((com.ogaclejapan.smarttablayout.SmartTabLayout) main.findViewById(R.id.viewpagertab))
                .getTabAt(1).findViewById(R.id.tab_badge);
    }

    @Test
    public void deniedMicrophoneShowsTheDialogThatAsksAgain() {
        MainActivity main = openMain();
        // Opening the screen asks for RECORD_AUDIO with request code 123.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        // A denied result shows permissionDialog. Its settings button closes the dialog and asks
        // again with code 123, which the new request object shows.
        main.onRequestPermissionsResult(123, audio, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(main.permissionDialog.isShowing());
        Object firstRequest = shadowOf(main).getLastRequestedPermission();
        main.permissionDialog.findViewById(R.id.desktop_dialog_setting_btn).performClick();
        assertFalse(main.permissionDialog.isShowing());
        assertTrue(firstRequest != shadowOf(main).getLastRequestedPermission());
        assertEquals(123, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(123, audio, new int[] {PackageManager.PERMISSION_DENIED});
        // After a second denial, the dismiss button also closes the dialog.
        main.permissionDialog.findViewById(R.id.desktop_dialog_dismiss_btn).performClick();
        assertFalse(main.permissionDialog.isShowing());

        // When the permission is already granted, a granted result leaves permissionDialog null,
        // so no dialog is created in that case.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity granted = openMain();
        granted.onRequestPermissionsResult(123, audio, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNull(granted.permissionDialog);
    }

    /** Records the message kinds a handler gets, with the headset flag where there is one. */
    private static Handler recorder(List<String> got) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The bundle key is the type's name, so a headset message is recorded as
                // "HeadSetStatus=true"; kinds without that key are recorded by name alone.
                RemoteMessageType type = RemoteMessageType.fromCode(msg.what);
                got.add(type + (msg.getData().containsKey(type.toString())
                        ? "=" + msg.getData().getBoolean(type.toString()) : ""));
            }
        };
    }

    private void broadcast(Intent intent) {
        // Idling the main looper after sending delivers the broadcast to its receivers before the
        // test asserts.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemEventsReachTheirHandlers() {
        openMain();
        List<String> main = new ArrayList<>();
        List<String> state = new ArrayList<>();
        List<String> screen = new ArrayList<>();
        // All three of the API client's handlers are replaced with recorders, so every message can
        // be matched to the handler it reached.
        app.getApiClient().setMainHandler(recorder(main));
        app.getApiClient().setStateHandler(recorder(state));
        app.getApiClient().setScreenControlHandler(recorder(screen));

        // A plug with state 1 and then 0 reaches the main and state handlers as true and then
        // false; the screen control handler gets nothing.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(List.of("HeadSetStatus=true", "HeadSetStatus=false"), main);
        assertEquals(main, state);
        assertTrue(screen.isEmpty());

        // A connectivity change without EXTRA_NO_CONNECTIVITY and a phone going idle send nothing
        // to screen control.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(screen.isEmpty());
        // Losing connectivity sends NetworkError, and a ringing phone sends MasterPhoneDisconnect,
        // in that order. The main handler still holds only the two headset messages.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(List.of("NetworkError", "MasterPhoneDisconnect"), screen);
        assertEquals(2, main.size());
    }
}
