package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The TouchDetail lines that touches on the player send, in the helped device's pixels. */
@RunWith(RobolectricTestRunner.class)
public class TouchLinesTest {
    private RemoteSession session;
    private View surface;
    private float scale;

    @Before
    public void open() throws Exception {
        session = new RemoteSession();
        session.open();
        // The size the device reported (DeviceResolution).
        session.app.getApiClient().setRemoteScreenWidth(1080);
        session.app.getApiClient().setRemoteScreenHeight(1920);
        surface = session.screen.findViewById(R.id.player_surface);
        scale = 1080f / surface.getWidth();
    }

    @After
    public void close() throws Exception {
        session.close();
    }

    private String at(float x, float y, int finger) {
        return (int) (x * scale) + " " + (int) (y * scale) + " " + finger + ";";
    }

    /** Sends one event of one or two fingers: x and y of each finger in turn. */
    private void touch(int action, float... xy) {
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private List<String> received(int count) throws InterruptedException {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            lines.add(session.device.waitFor("TouchDetail", 5000));
        }
        return lines;
    }

    @Test
    public void aTapSendsItsDownAtTheReleasePoint() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_UP, 11, 22);
        assertEquals(Arrays.asList("touch down:" + at(11, 22, 0), "touch up:" + at(11, 22, 0)), received(2));
    }

    @Test
    public void aDragStartsAtItsFirstMove() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 30, 40);
        touch(MotionEvent.ACTION_MOVE, 50, 60);
        touch(MotionEvent.ACTION_UP, 50, 60);
        assertEquals(Arrays.asList("touch down:" + at(30, 40, 0), "touch move:" + at(30, 40, 0),
                "touch move:" + at(50, 60, 0), "touch up:" + at(50, 60, 0)), received(4));
    }

    @Test
    public void aSecondFingerGoesAsFingerOne() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 12, 22, 90, 180);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 12, 22, 80, 160);
        touch(MotionEvent.ACTION_UP, 12, 22);
        assertEquals(Arrays.asList("touch down:" + at(12, 22, 0), "touch move:" + at(12, 22, 0),
                "touch down:" + at(90, 180, 1), "touch move:" + at(90, 180, 1),
                "touch up:" + at(80, 160, 1), "touch up:" + at(12, 22, 0)), received(6));
    }
}
