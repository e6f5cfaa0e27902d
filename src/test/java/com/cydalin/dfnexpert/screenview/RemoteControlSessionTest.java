/*
 * Takes one accepted RemoteSession through its life. The RemoteControlActivity plays the device's
 * RTSP stream in LibVLC, touches on its player surface reach the device as scaled TouchDetail
 * commands, and the float menu's item 3 ends the session through its exit dialog. The session API
 * then holds a usage record. player.played is counted before the accept so the stream check looks
 * at the entry this session adds, and stop destroys the menu service before closing the session.
 */
package com.cydalin.dfnexpert.screenview;

import static com.cydalin.dfnexpert.RemoteSession.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.RemoteControlActivity;
import com.cydalin.dfnexpert.RemoteSession;
import com.cydalin.dfnexpert.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.util.VLCInstance;

import stubserver.SessionApi;

/** Job 8: the remote control session, from the person's accept to the usage record. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlSessionTest {
    private RemoteSession session;
    private ServiceController<ScreenFloatMenu> menuService;

    @After
    public void stop() throws Exception {
        menuService.destroy();
        session.close();
    }

    @Test
    public void acceptedSessionPlaysTakesTouchesAndEndsWithAUsageRecord() throws Exception {
        session = new RemoteSession();
        LibVLC player = VLCInstance.getLibVlcInstance(session.app);
        int played = player.played.size();
        RemoteControlActivity screen = session.accepted();
        session.waitForStream();
        assertEquals(session.device.rtspUrl, player.played.get(played));
        menuService = session.startedMenu();

        View surface = screen.findViewById(R.id.player_surface);
        // The expected device coordinates scale view coordinates by 720 over the surface width;
        // with a 360 px surface, 100, 200 would become 200 400.
        float scale = 720f / surface.getWidth();
        touch(surface, MotionEvent.ACTION_DOWN, 100, 200);
        touch(surface, MotionEvent.ACTION_UP, 100, 200);
        // Each TouchDetail value is the action, then x and y cut to int, then 0 and a semicolon;
        // down must arrive before up.
        String at = (int) (100 * scale) + " " + (int) (200 * scale) + " 0;";
        assertEquals("touch down:" + at, session.device.waitFor("TouchDetail", 5000));
        assertEquals("touch up:" + at, session.device.waitFor("TouchDetail", 5000));

        ScreenFloatMenu menu = menuService.get();
        menu.floatButton.performClick();
        RemoteSession.items(menu).get(3).performClick();
        assertTrue(menu.exitDialog.isShowing());
        // Confirming the dialog must finish the screen and send PassiveDisconnectRemoteHelp, whose
        // value is its own name.
        menu.exitDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.waitUntil("the session's end", 5000, screen::isFinishing);
        assertEquals("PassiveDisconnectRemoteHelp", session.device.waitFor("PassiveDisconnectRemoteHelp", 5000));

        // The record arrives asynchronously, hence the 10 s wait; it is found by the expert's
        // member id.
        StandIns.waitUntil("the usage record", 10000, () -> StandIns.api().sessions.records().stream()
                .anyMatch(record -> record.memberId.equals(session.expert.memberId)));
        SessionApi.Record record = StandIns.api().sessions.records().stream()
                .filter(r -> r.memberId.equals(session.expert.memberId)).findFirst().get();
        assertEquals(session.person.memberId, record.remoteMemberId);
        assertEquals(session.expert.email, record.email);
        assertTrue(record.flow > 0);
        assertTrue(record.duration >= 3);
        // duration is at least 3, and startDate plus duration must lie within 2 s of the current
        // time in seconds, so both are kept in whole seconds.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - record.duration - record.startDate) <= 2);
    }
}
