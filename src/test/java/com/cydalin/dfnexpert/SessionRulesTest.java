package com.cydalin.dfnexpert;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static com.cydalin.dfnexpert.RemoteSession.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydalin.dfnexpert.custom.ConnectionEventHandler;
import com.cydalin.dfnlibrary.WSReceiver;
import com.cydalin.utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.HelpedDevice;
import stubserver.SessionApi;

/** The rules a session rests on: touch lines, ways to end, usage record, time in the background. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    private RemoteSession session;
    /**
     * Set only in the touch test, where line() scales the expected coordinates by it.
     */
    private float scale;

    @Before
    public void start() throws Exception {
        session = new RemoteSession();
        // The person's device knows this expert, but sends no stream.
        session.ask(HelpedDevice.Answer.NONE);
        // The wait ensures the device knows this expert before any test opens the screen.
        session.device.waitFor("ActiveHelp", 5000);
    }

    @After
    public void stop() throws Exception {
        session.close();
    }

    /**
     * Opens a new screen, runs one way of ending, and then requires the screen to finish with that
     * message, a GetControlData request to the device and a cleared screen control handler.
     * Destroying the controller afterwards lets the next call open a new screen.
     */
    private void endsWith(int message, Runnable end) throws Exception {
        RemoteControlActivity screen = session.open();
        end.run();
        StandIns.waitUntil("the end of the session", 5000, screen::isFinishing);
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals("GetControlData", session.device.waitFor("GetControlData", 5000));
        assertNull(session.app.getApiClient().getScreenControlHandler());
        session.controller.destroy();
    }

    @Test
    public void eachWayOfEndingClosesTheScreenWithItsMessage() throws Exception {
        // The device dropping the connection ends the session as disconnected.
        endsWith(R.string.remote_disconnected, session.device::disconnect);

        // The system events, as the main screen registers them.
        WSReceiver systemEvents = new WSReceiver();
        // The receiver is set up here the way the main screen does it, because no main screen runs
        // in these tests.
        systemEvents.setListener(new ConnectionEventHandler(session.app));
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        session.app.registerReceiver(systemEvents, filter);
        // A ringing phone ends the session with the speaking message.
        endsWith(R.string.by_speaking_toClose_remote, () -> session.app.sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                        .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)));
        // A broadcast with no connectivity ends it as disconnected.
        endsWith(R.string.remote_disconnected, () -> session.app.sendBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)));
        // Unregistered so that the back-key case below is ended only by its own dialog.
        session.app.unregisterReceiver(systemEvents);

        // Back, as a down and an up, shows the exit dialog and leaves the screen open; only the
        // dialog's disconnect button ends it.
        endsWith(R.string.by_speaking_toClose_remote, () -> {
            session.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            session.screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(session.screen.exitDialog.isShowing());
            assertFalse(session.screen.isFinishing());
            session.screen.exitDialog.findViewById(R.id.disconnect_help_btn).performClick();
        });
        // At least one of these ends also told the device with a PassiveDisconnectRemoteHelp
        // message.
        assertTrue(session.device.received.stream().anyMatch(m -> m.startsWith("PassiveDisconnectRemoteHelp=")));
    }

    private List<SessionApi.Record> records() {
        return StandIns.api().sessions.records().stream()
                .filter(record -> record.memberId.equals(session.expert.memberId)).collect(Collectors.toList());
    }

    /**
     * Reads the first failed_record row as "flow token member id", or "" when the table has no
     * rows.
     */
    private String kept() {
        try (Cursor kept = session.app.getApiClient().getHistoryDao().getReadableDatabase()
                .rawQuery("SELECT flow, access_token, remote_member_id FROM failed_record", null)) {
            return kept.moveToNext() ? kept.getLong(0) + " " + kept.getString(1) + " " + kept.getString(2) : "";
        }
    }

    @Test
    public void onlyAFlowAndOrderMakeARecordAndOneTheApiRefusesIsKept() throws Exception {
        // The session started 125 s ago and lasted 125 s, so the record's start date is start /
        // 1000 in seconds.
        long start = System.currentTimeMillis() - 125_000;
        session.app.getClient().setRemoteMemberId(session.person.memberId);
        // As the remote control screen stores them when the session ends.
        session.app.getApiClient().setDuration(125);
        session.app.getApiClient().setStartTime(start);
        // No "#", a flow that is not a number, and a flow beyond int range: only the third,
        // 4000000000, makes a record, stored as a long.
        session.device.sendToExpert("GetControlData", "120");
        session.device.sendToExpert("GetControlData", "many#7");
        session.device.sendToExpert("GetControlData", "4000000000#7");
        StandIns.waitUntil("the record", 10000, () -> !records().isEmpty());
        // The pause gives any second record time to appear before the count is checked.
        Thread.sleep(500);
        assertEquals(1, records().size());
        SessionApi.Record record = records().get(0);
        assertEquals(4000000000L, record.flow);
        assertEquals(125, record.duration);
        assertEquals(start / 1000, record.startDate);
        assertEquals(session.person.memberId, record.remoteMemberId);

        // With the token set to "expired", the API refuses the next report, and its flow 90, that
        // token and the person's id are kept locally instead of being added as a record.
        AppPrefs.saveAccessToken(session.app, "expired");
        session.device.sendToExpert("GetControlData", "90#8");
        StandIns.waitUntil("the kept record", 10000, () -> !kept().isEmpty());
        assertEquals("90 expired " + session.person.memberId, kept());
        assertEquals(1, records().size());
    }

    /**
     * For example, with scale 2, line("down", 11, 22, 0) gives "touch down:22 44 0;"; the int cast
     * truncates fractions.
     */
    private String line(String kind, float x, float y, int finger) {
        return "touch " + kind + ":" + (int) (x * scale) + " " + (int) (y * scale) + " " + finger + ";";
    }

    /**
     * Each expected line must be the device's next TouchDetail message, in order, within 5 s
     * apiece.
     */
    private void sent(String... lines) throws InterruptedException {
        for (String line : lines) {
            assertEquals(line, session.device.waitFor("TouchDetail", 5000));
        }
    }

    @Test
    public void tapsDragsAndASecondFingerGoScaledToTheDevice() throws Exception {
        View surface = session.open().findViewById(R.id.player_surface);
        // The size the device reported (DeviceResolution).
        session.app.getApiClient().setRemoteScreenWidth(1080);
        // Both axes use the width ratio: with a surface 540 wide, scale is 2.
        session.app.getApiClient().setRemoteScreenHeight(1920);
        scale = 1080f / surface.getWidth();

        // A tap: its down waits for the release point.
        touch(surface, ACTION_DOWN, 10, 20);
        touch(surface, ACTION_UP, 11, 22);
        sent(line("down", 11, 22, 0), line("up", 11, 22, 0));

        // A drag: its down waits for the first move.
        touch(surface, ACTION_DOWN, 10, 20);
        touch(surface, ACTION_MOVE, 30, 40);
        touch(surface, ACTION_MOVE, 50, 60);
        touch(surface, ACTION_UP, 50, 60);
        sent(line("down", 30, 40, 0), line("move", 30, 40, 0), line("move", 50, 60, 0), line("up", 50, 60, 0));

        // A second finger goes as finger 1.
        touch(surface, ACTION_DOWN, 10, 20);
        // The pointer index 1 is shifted into the action, so the new finger is finger 1.
        touch(surface, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 10, 20, 100, 200);
        touch(surface, ACTION_MOVE, 12, 22, 90, 180);
        touch(surface, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), 12, 22, 80, 160);
        touch(surface, ACTION_UP, 12, 22);
        // The second finger's down also waits for its first move, 90,180; its up goes at 80,160
        // before finger 0's up.
        sent(line("down", 12, 22, 0), line("move", 12, 22, 0), line("down", 90, 180, 1),
                line("move", 90, 180, 1), line("up", 80, 160, 1), line("up", 12, 22, 0));

        // The first finger lifted first goes up where it is.
        touch(surface, ACTION_DOWN, 10, 20);
        touch(surface, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 10, 20, 100, 200);
        touch(surface, ACTION_MOVE, 12, 22, 90, 180);
        // With no index shifted in, the pointer up is finger 0's, sent at 14,24 where that finger
        // is.
        touch(surface, ACTION_POINTER_UP, 14, 24, 90, 180);
        sent(line("down", 12, 22, 0), line("move", 12, 22, 0), line("down", 90, 180, 1),
                line("move", 90, 180, 1), line("up", 14, 24, 0));
    }

    /**
     * Inflates notification 1's custom view and reads its time text, or returns "" when no
     * notification is shown.
     */
    private String shownTime() {
        Notification shown = shadowOf(session.app.getSystemService(NotificationManager.class)).getNotification(1);
        return shown == null ? "" : ((TextView) shown.contentView.apply(session.app, new FrameLayout(session.app))
                .findViewById(R.id.time_text_view)).getText().toString();
    }

    @Test
    public void inTheBackgroundANotificationCountsMinutesAndSeconds() {
        session.open().screenFragment.setStartTime(System.currentTimeMillis() - 125_000);
        session.controller.pause().stop();
        // 125 s ago shows as "02:05" or later, within that ten-second span.
        StandIns.waitUntil("the notification", 5000, () -> shownTime().matches("02:0\\d"));
        String first = shownTime();
        // Same-length, zero-padded times compare as strings in time order.
        StandIns.waitUntil("the next second", 5000, () -> shownTime().compareTo(first) > 0);
        session.controller.restart().resume();
        // Coming back to the screen removes the notification.
        assertEquals("", shownTime());

        // 6,000,000 ms is 100 minutes, shown as "100:ss" with no hour field.
        session.screen.screenFragment.setStartTime(System.currentTimeMillis() - 6_000_000);
        session.controller.pause().stop();
        StandIns.waitUntil("a hundred minutes, without hours", 5000, () -> shownTime().matches("100:\\d\\d"));
        session.controller.restart().resume(); // back on the screen, so that no tick outlives the test
    }
}
