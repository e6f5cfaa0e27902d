/*
 * Runs ScreenFloatMenu as a Robolectric service on a 400 by 800 dp mdpi screen and drives its
 * float button with raw touch events. drop drags the button, idles the main looper and reads back
 * the button's window layout params; snapsTo pairs a drop with checks of the snapped x and the
 * menu's start and end angles. The second test opens a full RemoteSession first, so item clicks
 * reach the device side, whose waitFor returns the value received for a command. Each test assigns
 * session and menuService, and stop destroys the service before closing the session.
 */
package com.cydalin.dfnexpert.screenview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.RemoteSession;
import com.cydalin.dfnexpert.StandIns;
import com.cydalin.floatingactionmenu.library.SubActionButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.util.VLCInstance;

import java.util.List;

/** The float menu: its button snaps to the nearer side and fans out away from the edges; its items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class FloatMenuTest {
    private RemoteSession session;
    private ServiceController<ScreenFloatMenu> menuService;

    @After
    public void stop() throws Exception {
        menuService.destroy();
        session.close();
    }

    /** Drags the button to x, y and lets go. */
    private WindowManager.LayoutParams drop(ScreenFloatMenu menu, int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) menu.floatButton.getLayoutParams();
        // The down event uses the button's current window position, so the move to x, y is a drag
        // from where the button rests.
        RemoteSession.touch(menu.floatButton, MotionEvent.ACTION_DOWN, params.x, params.y);
        RemoteSession.touch(menu.floatButton, MotionEvent.ACTION_MOVE, x, y);
        RemoteSession.touch(menu.floatButton, MotionEvent.ACTION_UP, x, y);
        // Idling runs whatever the up event posted to the main thread, so the returned params show
        // where the button settled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (WindowManager.LayoutParams) menu.floatButton.getLayoutParams();
    }

    private void snapsTo(ScreenFloatMenu menu, int x, int y, int snappedX, int startAngle, int endAngle) {
        assertEquals(snappedX, drop(menu, x, y).x);
        assertEquals(startAngle, menu.floatMenu.startAngle);
        assertEquals(endAngle, menu.floatMenu.endAngle);
    }

    @Test
    public void theButtonSnapsToTheNearerSideAndTheMenuFansAwayFromTheEdges() throws Exception {
        session = new RemoteSession();
        session.open();
        menuService = Robolectric.buildService(ScreenFloatMenu.class,
                new Intent(session.app, ScreenFloatMenu.class)).create().startCommand(0, 1);
        ScreenFloatMenu menu = menuService.get();
        // At mdpi one dp is one pixel, so 400 is the screen width in pixels and right is the x at
        // which the button's right edge meets the screen's right edge.
        int right = 400 - menu.floatButton.getWidth();
        // x 150 and 250 lie either side of the middle at 200, so the first three drops snap to x 0
        // and the last three to right; y 20 and 780 are near the top and bottom. On the left the
        // angles run from 50 to -50 mid-screen, 0 to 90 at the top and 0 to -90 at the bottom; on
        // the right they stay between 90 and 270.
        snapsTo(menu, 150, 300, 0, 50, -50);
        snapsTo(menu, 150, 20, 0, 0, 90);
        snapsTo(menu, 150, 780, 0, 0, -90);
        snapsTo(menu, 250, 300, right, 130, 230);
        snapsTo(menu, 250, 20, right, 90, 180);
        snapsTo(menu, 250, 780, right, 180, 270);

        // At the right edge's middle the items open on the left, the first one lowest.
        drop(menu, 250, 300);
        // The click is guarded so the loop below always works on an open menu.
        if (!menu.floatMenu.isOpen()) {
            menu.floatButton.performClick();
        }
        // Starting from Integer.MAX_VALUE lets the first item pass; each later item must have a
        // smaller y than the one before and end left of right.
        int lastY = Integer.MAX_VALUE;
        for (SubActionButton item : RemoteSession.items(menu)) {
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) item.getLayoutParams();
            assertTrue(at.x + at.width < right && at.y < lastY);
            lastY = at.y;
        }
        // Even the last item must sit above 300, the drop's y.
        assertTrue(lastY < 300);

        // A sticky restart after the process died passes no intent.
        menu.onStartCommand(null, 0, 2);
        assertTrue(menu.menuVisible);
    }

    /**
     * Presses an item, waits up to 5000 ms for the device to receive command, then checks that
     * command's value and the latest toast against string resource toast.
     */
    private void click(SubActionButton item, String command, String value, int toast) throws Exception {
        item.performClick();
        assertEquals(value, session.device.waitFor(command, 5000));
        assertEquals(item.getContext().getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsToggleDrawingAndTheMicAndRefreshReplays() throws Exception {
        session = new RemoteSession();
        LibVLC player = VLCInstance.getLibVlcInstance(session.app);
        session.accepted();
        session.waitForStream();
        // The count is taken before the menu starts, so the refresh check at the end looks only at
        // entries added after this point.
        int played = player.played.size();
        menuService = session.startedMenu();
        ScreenFloatMenu menu = menuService.get();
        // Starting the menu sends EnableDrawLine with true, which is why the first click on item 0
        // disables drawing.
        assertEquals("true", session.device.waitFor("EnableDrawLine", 5000));
        menu.floatButton.performClick();
        List<SubActionButton> items = RemoteSession.items(menu);

        click(items.get(0), "DisableDrawLine", "false", R.string.disabled_draw_line);
        click(items.get(0), "EnableDrawLine", "true", R.string.enabled_draw_line);
        // The mic's command carries the state before the click.
        click(items.get(2), "EnabelMic", "false", R.string.remote_mic_enabled);
        // Turning the mic on also sends audio under SendMicAudio; only a non-empty payload is
        // checked.
        assertTrue(session.device.waitFor("SendMicAudio", 5000).length() > 0);
        click(items.get(2), "EnabelMic", "true", R.string.remote_mic_disabled);

        // Item 1 must make the player play again, and the new entry at index played must be the
        // device's RTSP URL.
        items.get(1).performClick();
        StandIns.waitUntil("the replay", 10000, () -> player.played.size() > played);
        assertEquals(session.device.rtspUrl, player.played.get(played));
    }
}
