package com.cydalin.dfnexpert;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification that counts a session's time while its screen is in the background. */
@RunWith(RobolectricTestRunner.class)
public class ElapsedTimeTest {
    private RemoteSession session;
    private NotificationManager notifications;

    @Before
    public void open() throws Exception {
        session = new RemoteSession();
        session.open();
        notifications = session.app.getSystemService(NotificationManager.class);
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    private String shownTime() {
        Notification shown = shadowOf(notifications).getNotification(1);
        if (shown == null) {
            return "";
        }
        TextView time = shown.contentView.apply(session.app, new FrameLayout(session.app))
                .findViewById(R.id.time_text_view);
        return time.getText().toString();
    }

    @Test
    public void theNotificationCountsMinutesAndSecondsWithoutHours() {
        session.screen.screenFragment.setStartTime(System.currentTimeMillis() - 125_000);
        session.controller.pause().stop();
        StandIns.waitUntil("the notification", 5000, () -> shownTime().matches("02:0[56]"));
        String first = shownTime();
        StandIns.waitUntil("the next second", 5000, () -> shownTime().compareTo(first) > 0);
        session.controller.restart().resume();
        assertNull(shadowOf(notifications).getNotification(1));

        session.screen.screenFragment.setStartTime(System.currentTimeMillis() - 6_000_000);
        session.controller.pause().stop();
        StandIns.waitUntil("a hundred minutes", 5000, () -> shownTime().matches("100:0[01]"));
    }
}
