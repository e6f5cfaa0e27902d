/*
 * Robolectric tests of the About, Settings, Feedback and network error screens. They drive views
 * by clicks and synthetic touches, then read started intents and finishing state from shadows. The
 * headset test needs the running client and its member number, so it starts the client and shuts
 * the server in a finally block. The network test turns the connectivity shadow off partway
 * through, so the checks after that point see no active network.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 10: About, Settings, Feedback and the network error screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();

    /**
     * Sends a down, a move at the midpoint and an up 40 ms apart at x 100; for example, 400 to 100
     * moves upward through y 250.
     */
    private static void fling(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Clicks a row and returns the address of the view intent it started; a started intent of any
     * other action fails the test.
     */
    private static String link(About about, int row) {
        about.findViewById(row).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void aboutShowsTheVersionOpensItsLinksAndClosesOnADownwardFling() {
        About about = Robolectric.setupActivity(About.class);
        assertEquals("About", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
        assertEquals("Version 1.2.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // Only the address prefixes are checked, not the full links.
        assertTrue(link(about, R.id.about_facebook).startsWith("https://www.facebook.com/"));
        assertTrue(link(about, R.id.about_home_page).startsWith("https://twitter.com/"));

        View header = about.findViewById(R.id.about_header);
        // An upward fling leaves About open; only the downward one below closes it, with the
        // push_to_right exit animation.
        fling(header, 400, 100);
        assertFalse(about.isFinishing());
        fling(header, 100, 400);
        assertTrue(about.isFinishing());
        assertEquals(R.anim.push_to_right, shadowOf(about).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void headsetSettingDecidesWhetherACodeNeedsAHeadset() {
        StandIns.startClient(app);
        // The microphone permission is granted so that it is not what stops the code submit.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        try {
            // The code is submitted only after the member number differs from "000000".
            StandIns.waitUntil("the app's number", 20000,
                    () -> !"000000".equals(app.getClient().getServer().getMemberNumber()));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) main.findViewById(R.id.code_edit_text)).setText("123456");
            main.findViewById(R.id.submit_edit).performClick();
            // With the headset box checked, as it is at first, submitting a six-digit code opens
            // nothing.
            assertNull(shadowOf(main).getNextStartedActivity());

            SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
            CheckBox headset = settings.findViewById(R.id.cb_headset);
            assertTrue(headset.isChecked());
            headset.performClick();
            // A second, newly set-up settings screen reads the box as unchecked, so the click was
            // stored and not only shown.
            assertFalse(Robolectric.setupActivity(SettingActivity.class).<CheckBox>findViewById(R.id.cb_headset).isChecked());

            // The same code now opens the connecting screen.
            main.findViewById(R.id.submit_edit).performClick();
            assertEquals(ConnectingActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The server is shut even when an assertion fails.
            app.getClient().getServer().shutdown();
        }
    }

    @Test
    public void withoutNetworkAScreenGivesWayToTheNetworkErrorScreenThatOpensWifiSettings() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // Running the main looper 2 s ahead lets any delayed work that the screen posted at start
        // run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(feedback.isFinishing());
        // Every ImageButton child of the toolbar is clicked, because its navigation button is
        // found only by its type.
        for (int i = 0; i < feedback.toolbar.getChildCount(); i++) {
            if (feedback.toolbar.getChildAt(i) instanceof ImageButton) {
                feedback.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(feedback.isFinishing());

        // From here on, the shadow reports no active network for every screen in this test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NetworkErrorActivity.class.getName(), next.getComponent().getClassName());

        // The error screen is built from the intent that Settings started, so it gets whatever
        // extras were passed.
        NetworkErrorActivity error = Robolectric.buildActivity(NetworkErrorActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(error.isFinishing());
        // The button opens the Wi-Fi settings and closes the error screen.
        error.findViewById(R.id.network_settings).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(error).getNextStartedActivity().getAction());
        assertTrue(error.isFinishing());
    }
}
