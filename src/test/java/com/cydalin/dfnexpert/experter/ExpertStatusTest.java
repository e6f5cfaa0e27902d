package com.cydalin.dfnexpert.experter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.MainActivity;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.AccountApi;

/** Job 12: the expert status on the remote-help tab, its screens and the apply dialog, and the expert detail. */
@RunWith(RobolectricTestRunner.class)
public class ExpertStatusTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
    /**
     * The preferences where the app keeps status_code and status_code_pre.
     */
    private final SharedPreferences cache = app.getSharedPreferences("shaerd_file_name", Context.MODE_PRIVATE);
    private AccountApi.Account account;

    @Before
    public void signIn() throws Exception {
        StandIns.startClient(app);
        account = ExpertAccounts.signIn(app);
        // commit writes the cleared values before the test goes on, where apply would return
        // first.
        cache.edit().clear().commit();
    }

    @After
    public void closeConnection() {
        app.getClient().getServer().shutdown();
    }

    /** The main screen once its tab has the status from the API; returns the tab's button. */
    private TextView statusButton(int status) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The fallback -3 matches none of the statuses used here, which run from -2 to 1.
        StandIns.waitUntil("status " + status, 10000, () -> cache.getInt("status_code", -3) == status);
        // Runs any work still queued on the main looper before the button is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (TextView) main.findViewById(R.id.action_button);
    }

    /** Reviews the application, reopens the main screen and clicks the status button. */
    private Intent statusScreenFor(int status, String reason) {
        StandIns.api().experts.review(account.memberId, status, reason);
        TextView button = statusButton(status);
        assertEquals("Expert status", button.getText().toString());
        button.performClick();
        Intent[] started = new Intent[1];
        StandIns.waitUntil("the status screen", 10000, () -> {
            // Starts recorded at the application level are taken in order, and any that is not
            // ExperterStautsActivity is dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            started[0] = next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(ExperterStautsActivity.class.getName()) ? next : null;
            return started[0] != null;
        });
        // The fallback 9 lies outside the status range, so a missing extra fails the check.
        assertEquals(status, started[0].getIntExtra("status_code", 9));
        return started[0];
    }

    @Test
    public void theTabShowsTheStatusAndItsScreenOrTheApplyDialog() {
        // For -2, no application, the button offers to apply and opens a dialog instead of a
        // screen.
        TextView button = statusButton(-2);
        assertEquals("Apply to be an expert", button.getText().toString());
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.apply_expert).performClick();
        assertEquals(ExperterApplyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Picking apply both starts the form and dismisses the dialog.
        assertTrue(!dialog.isShowing());

        Intent refused = statusScreenFor(-1, "The store photos are unclear");
        ExperterStautsActivity screen = Robolectric.buildActivity(ExperterStautsActivity.class, refused).setup().get();
        assertEquals("Your application was not accepted.", ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
        assertEquals("Reason: The store photos are unclear", ((TextView) screen.findViewById(R.id.status_reason)).getText().toString());

        screen = Robolectric.buildActivity(ExperterStautsActivity.class, statusScreenFor(0, "")).setup().get();
        assertEquals("Your application is being reviewed.", ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
        // For 0, under review, there is no reason and its view is GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.status_reason).getVisibility());
        screen = Robolectric.buildActivity(ExperterStautsActivity.class, statusScreenFor(1, "")).setup().get();
        assertEquals("You are an expert.", ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
        // status_code_pre in the cache reads 1 after the accepted status.
        assertEquals(1, cache.getInt("status_code_pre", 0));
    }

    @Test
    public void expertDetailShowsTheApplicationAndTheStorePhotos() {
        Map<String, String> form = StandIns.api().experts.expert(account.memberId).form;
        form.put("info[country_id]", "4");
        form.put("info[language_id]", "1");
        // The goodat keys go in out of index order, 3 before 1, and the detail shows both labels
        // joined by ", ".
        form.put("info[goodat][3]", "4");
        form.put("info[goodat][1]", "2");
        form.put("info[have_store]", "1");
        form.put("info[store_name]", "Hopper Mobile");
        form.put("info[store_addr]", "2 Bay Street");
        form.put("info[store_photos][0]", StandIns.api().base() + "uploads/front.png");
        form.put("info[store_photos][1]", StandIns.api().base() + "uploads/inside.png");
        StandIns.api().experts.review(account.memberId, 1, "");

        ExperterDetailActivity detail = Robolectric.setupActivity(ExperterDetailActivity.class);
        StandIns.waitUntil("the store photos", 10000, () -> detail.storePhotosLayout.getChildCount() == 2);
        assertEquals("Grace Hopper", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
        // country_id "4" shows as "Japan" and language_id "1" as "English".
        assertEquals("Japan", ((TextView) detail.findViewById(R.id.detail_country)).getText().toString());
        assertEquals("English", ((TextView) detail.findViewById(R.id.detail_language)).getText().toString());
        assertEquals("Apps, Photos and media", ((TextView) detail.findViewById(R.id.detail_goodat)).getText().toString());
        assertEquals("Hopper Mobile", ((TextView) detail.findViewById(R.id.detail_store_name)).getText().toString());
        // Each photo view is as wide as the width_store_photo dimension, cut to whole pixels by
        // the int cast.
        int side = (int) detail.getResources().getDimension(R.dimen.width_store_photo);
        assertEquals(side, ((LinearLayout.LayoutParams) detail.storePhotosLayout.getChildAt(1).getLayoutParams()).width);
    }
}
