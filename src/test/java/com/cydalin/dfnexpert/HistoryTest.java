/*
 * Fills the session API with fourteen sessions in which the signed-in expert helped someone, plus
 * one in which the expert was helped, then opens HistoryActivity. The first page counts as loaded
 * once the list has an adapter. Pulling up from the list's end loads the next page, and a pull
 * after the last page changes nothing. Expected rows come from a names list built while the
 * records are added, newest first. Each entry is "name@start" and is split again to check the name
 * and time texts.
 */
package com.cydalin.dfnexpert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.AccountApi;
import stubserver.SessionApi;

/** Job 9: the history of sessions, in pages from the API, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Base start time in seconds; record i starts i hours later, at START + i * 3600.
     */
    private static final long START = 1767000000L;
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StandIns.startClient(app);
    }

    @After
    public void stop() {
        app.getClient().getServer().shutdown();
    }

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Pulls the list up from its end as a finger would, after scrolling to its last row. */
    private static void pullFromEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Selecting the last row and idling the main looper lays the list out at its end, so the
        // drag that follows starts from the bottom.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The touch starts 20 px above the view's bottom and moves up 150 px and then 200 px
        // within 100 ms, as one pull in three events.
        float y = view.getHeight() - 20;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y - 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    @Test
    public void showsTwoPagesNewestFirstWithoutZeroLengthSessions() throws Exception {
        AccountApi.Account expert = MainScreenTest.signIn(app, "ada@example.com");
        AccountApi.Account bob = StandIns.api().accounts.addAccount("bob@example.com", "x", "Bob", "Brown");
        SessionApi sessions = StandIns.api().sessions;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            // Records 5 and 13 have length 0 and are left out of the expected names, because the
            // list skips zero-length sessions.
            boolean empty = i == 5 || i == 13;
            // Record 12 helps "T9999", which has no account, and is expected to show as "guest";
            // every other record helps Bob, shown by his full name.
            String helped = i == 12 ? "T9999" : bob.memberId;
            // Lengths are 30 + 15i seconds, for example 75 s when i = 3, and starts are one hour
            // apart.
            sessions.addRecord(expert.memberId, helped, START + i * 3600, empty ? 0 : 30 + i * 15, 1000 * i);
            if (!empty) {
                // Inserting at index 0 puts the expected names newest first: i from 12 down to 0
                // without 5, which makes 12 entries.
                names.add(0, (i == 12 ? "guest" : "Bob Brown") + "@" + (START + i * 3600));
            }
        }
        // Here Bob helped the expert, and this record has the latest start. The count that stays
        // at 12 shows the list leaves it out.
        sessions.addRecord(bob.memberId, expert.memberId, START + 99999, 600, 1);

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        PullToRefreshListView view = history.findViewById(R.id.list_view);
        ListView list = view.getRefreshableView();
        StandIns.waitUntil("the first page", 10000, () -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.history_empty_view).getVisibility());
        // The first page holds 8 of the 12 shown sessions, and the second pull adds the other 4.
        assertEquals(8, list.getCount());

        pullFromEnd(view);
        StandIns.waitUntil("the second page", 10000, () -> list.getCount() == 12);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the pull view is GONE again once the page is in.
        assertEquals(View.GONE, ((ViewGroup) view).getChildAt(1).getVisibility());
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
        for (int i = 0; i < 12; i++) {
            String[] expected = names.get(i).split("@");
            assertEquals(expected[0], row(list, i, R.id.name_text));
            // The flow text is the start in seconds times 1000, formatted with the same pattern in
            // the default zone.
            assertEquals(format.format(new Date(Long.parseLong(expected[1]) * 1000)), row(list, i, R.id.flow_text));
        }
        // lengths 30 + 15i s: 45 s shows in seconds, 60 s as 1 min, 75 s as the next whole minute
        assertEquals("45 s", row(list, 10, R.id.time_text));
        // Rows run from i = 12 at row 0 to i = 0 at row 11, with i = 5 missing. So row 10 is i = 1
        // (45 s), row 9 is i = 2 (60 s) and row 8 is i = 3 (75 s).
        assertEquals("1 min", row(list, 9, R.id.time_text));
        assertEquals("2 min", row(list, 8, R.id.time_text));

        // A pull after the last page loads nothing, so the count stays 12 and the same child is
        // hidden again.
        pullFromEnd(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((ViewGroup) view).getChildAt(1).getVisibility());
        assertEquals(12, list.getCount());
    }
}
