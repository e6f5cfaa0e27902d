package com.cydalin.dfnexpert.screenview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.RemoteControlActivity;
import com.cydalin.dfnexpert.RemoteSession;
import com.cydalin.dfnexpert.StandIns;
import com.cydalin.floatingactionmenu.library.SubActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.util.VLCInstance;

import java.util.ArrayList;
import java.util.List;

import stubserver.SessionApi;

/** Job 8: the remote control session, from the person's accept to the usage record. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlSessionTest {
    private RemoteSession session;
    private ServiceController<ScreenFloatMenu> menuService;

    @Before
    public void start() throws Exception {
        session = new RemoteSession();
    }

    @After
    public void stop() throws Exception {
        if (menuService != null) {
            menuService.destroy();
        }
        session.close();
    }

    /** Starts the float menu service that the player started, as Android would. */
    static ServiceController<ScreenFloatMenu> startedMenu(RemoteSession session) {
        Intent started = shadowOf(session.app).getNextStartedService();
        assertEquals(ScreenFloatMenu.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(ScreenFloatMenu.class, started).create().startCommand(0, 1);
    }

    /** The open menu's items in their order: draw line, refresh, mic, close. */
    static List<SubActionButton> items(ScreenFloatMenu menu) {
        ShadowWindowManagerImpl windows = Shadow.extract(menu.getSystemService(WindowManager.class));
        List<SubActionButton> items = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof SubActionButton) {
                items.add((SubActionButton) view);
            }
        }
        return items.subList(items.size() - 4, items.size());
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void acceptedSessionPlaysTakesTouchesAndEndsWithAUsageRecord() throws Exception {
        LibVLC player = VLCInstance.getLibVlcInstance(session.app);
        int played = player.played.size();
        RemoteControlActivity screen = session.accepted();
        session.waitForStream();
        assertEquals(session.device.rtspUrl, player.played.get(played));
        menuService = startedMenu(session);

        View surface = screen.findViewById(R.id.player_surface);
        float scale = 720f / surface.getWidth();
        touch(surface, MotionEvent.ACTION_DOWN, 100, 200);
        touch(surface, MotionEvent.ACTION_UP, 100, 200);
        String at = (int) (100 * scale) + " " + (int) (200 * scale) + " 0;";
        assertEquals("touch down:" + at, session.device.waitFor("TouchDetail", 5000));
        assertEquals("touch up:" + at, session.device.waitFor("TouchDetail", 5000));

        ScreenFloatMenu menu = menuService.get();
        menu.floatButton.performClick();
        items(menu).get(3).performClick();
        AlertDialog confirm = menu.exitDialog;
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.waitUntil("the session's end", 5000, screen::isFinishing);
        assertEquals("PassiveDisconnectRemoteHelp", session.device.waitFor("PassiveDisconnectRemoteHelp", 5000));

        List<SessionApi.Record> records = StandIns.api().sessions.records();
        StandIns.waitUntil("the usage record", 10000, () -> records.stream()
                .anyMatch(record -> record.memberId.equals(session.expert.memberId)));
        SessionApi.Record record = records.stream()
                .filter(r -> r.memberId.equals(session.expert.memberId)).findFirst().get();
        assertEquals(session.person.memberId, record.remoteMemberId);
        assertEquals(session.expert.email, record.email);
        assertTrue(record.flow > 0);
        assertTrue(record.duration >= 3);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - record.duration - record.startDate) <= 2);
    }
}
