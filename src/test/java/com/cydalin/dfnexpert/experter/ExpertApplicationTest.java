package com.cydalin.dfnexpert.experter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.StandIns;
import com.cydalin.dfnexpert.personal.activity.PersonInfoActivity;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.utils.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.PhotoClipActivity;
import stubserver.AccountApi;
import stubserver.ExpertApi;

/** Job 12: the application form, from the picked images to the application the API holds. */
@RunWith(RobolectricTestRunner.class)
public class ExpertApplicationTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
    private AccountApi.Account account;
    private ExperterApplyActivity form;
    private UserInfoBean posted;

    @Before
    public void signIn() throws Exception {
        StandIns.startClient(app);
        account = ExpertAccounts.signIn(app);
        form = Robolectric.setupActivity(ExperterApplyActivity.class);
        // The form is ready only once form.info holds the countries and languages.
        StandIns.waitUntil("countries and languages", 10000, () -> form.info != null);
    }

    @After
    public void closeConnection() {
        app.getClient().getServer().shutdown();
    }

    /**
     * Writes PNG data whatever extension the name has, with one red pixel in the middle; for 640
     * by 480 that is pixel (320, 240). The file goes into the cache directory, so an equal name
     * overwrites the earlier file.
     */
    static File image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(width / 2, height / 2, 0xFF0000);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Clicking the field opens pickerDialog; the list is found inside the dialog's window and the
     * row at position is clicked as a tap would.
     */
    static void pick(ExperterApplyActivity form, int field, int position) {
        form.findViewById(field).performClick();
        findList(form.pickerDialog.getWindow().getDecorView()).performItemClick(null, position, 0);
    }

    /**
     * Searches depth-first and returns the first ListView in child order, or null when there is
     * none under view.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The next screen the form started with the given action (the main screen's start is passed over). */
    static ShadowActivity.IntentForResult started(ExperterApplyActivity form, String action) {
        // A one-element array lets the lambda hand back what it found.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        StandIns.waitUntil("a started " + action, 5000, () -> {
            // Each call takes the next recorded start off the queue, so a start with another
            // action is dropped for good. A null action matches only an intent with no action,
            // which is how the clip screen's start is found.
            ShadowActivity.IntentForResult next = shadowOf(form).getNextStartedActivityForResult();
            found[0] = next != null && java.util.Objects.equals(action, next.intent.getAction()) ? next : null;
            return found[0] != null;
        });
        return found[0];
    }

    /** Answers the platform picker that the form opened with the given file. */
    static void answerPicker(ExperterApplyActivity form, File file) {
        // Delivers RESULT_OK with a file Uri to the request the form sent with ACTION_GET_CONTENT,
        // as the picker's answer.
        shadowOf(form).receiveResult(started(form, Intent.ACTION_GET_CONTENT).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
    }

    static void addStorePhoto(ExperterApplyActivity form, File file) {
        // Each call adds one photo: two calls leave form.pictures with two entries.
        form.findViewById(R.id.store_photo_2).performClick();
        answerPicker(form, file);
    }

    @Subscribe
    public void onUserInfo(UserInfoBean user) {
        // Set only while this test is registered with EventBus, from the submit until the finally
        // block.
        posted = user;
    }

    @Test
    public void theFormSendsTheApplicationWithTheClippedAvatarAndTwoStorePhotos() throws Exception {
        // Picker positions count from 0 while the ids sent count from 1. Position 1 is "Germany"
        // and goes out as country_id "2", and language position 2 goes out as "3".
        pick(form, R.id.country_field, 1);
        pick(form, R.id.language_field, 2);
        // Boxes 0 and 2 go out as info[goodat][0] = "1" and info[goodat][2] = "3".
        form.goodAtBoxes[0].setChecked(true);
        form.goodAtBoxes[2].setChecked(true);
        pick(form, R.id.have_store_field, 0);
        ((EditText) form.findViewById(R.id.store_name)).setText("Grace's Phones");
        ((EditText) form.findViewById(R.id.store_addr)).setText("1 Harbour Road");
        addStorePhoto(form, image("shop1.png", 120, 80));
        addStorePhoto(form, image("shop2.png", 90, 90));
        assertEquals("Germany", form.countryField.getText().toString());
        assertEquals(2, form.pictures.size());

        // The avatar button opens the content picker first, and its answer starts the clip screen
        // with an intent that has no action, hence started(form, null).
        form.findViewById(R.id.apply_avatar).performClick();
        answerPicker(form, image("face.png", 640, 480));
        Intent clipStart = started(form, null).intent;
        PhotoClipActivity clip = Robolectric.buildActivity(PhotoClipActivity.class, clipStart).setup().get();
        android.view.MenuItem done = ((android.support.v7.widget.Toolbar) clip.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_clip);
        // The done item is clicked on every poll until form.avatarFile is set, so the wait does
        // not depend on when the clip screen is ready.
        StandIns.waitUntil("the clipped avatar", 10000, () -> {
            clip.onMenuItemClick(done);
            return form.avatarFile != null;
        });
        assertTrue(clip.isFinishing());

        // A profile screen is opened with its name emptied, so the name shown after the submit
        // proves the submit updated it.
        PersonInfoActivity person = Robolectric.setupActivity(PersonInfoActivity.class);
        TextView personName = (TextView) person.findViewById(R.id.device_name_text_view);
        personName.setText("");
        EventBus.getDefault().register(this);
        try {
            form.findViewById(R.id.submit_button).performClick();
            ExpertApi.Expert expert = StandIns.api().experts.expert(account.memberId);
            StandIns.waitUntil("the application at the API", 20000, () -> posted != null);
            assertEquals(0, expert.status);
            Map<String, String> sent = expert.form;
            assertEquals("2", sent.get("info[country_id]"));
            assertEquals("3", sent.get("info[language_id]"));
            assertEquals("1", sent.get("info[goodat][0]"));
            assertEquals("3", sent.get("info[goodat][2]"));
            assertEquals("1", sent.get("info[have_store]"));
            assertEquals("Grace's Phones", sent.get("info[store_name]"));
            // There are three uploads: the avatar first, then the two store photos. The 640 by 480
            // picture arrives as a 360 by 360 avatar.
            assertEquals(3, expert.uploads.size());
            BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(expert.uploads.get(0).bytes));
            assertEquals(360, avatar.getWidth());
            assertEquals(360, avatar.getHeight());
            assertEquals(sent.get("info[avatar]"), account.avatar);
            // The photo URLs the picture upload returned are the ones sent in the application, in
            // the same order, and the second one can be fetched.
            assertEquals(java.util.Arrays.asList(form.pictureUrls), ExpertApi.list(sent, "store_photos"));
            assertEquals(2, form.pictureUrls.length);
            assertTrue(ExpertAccounts.get(sent.get("info[store_photos][1]")).length() > 0);
            assertEquals(account.avatar, posted.getAvatar());
            assertEquals("Grace Hopper", personName.getText().toString());
            UserInfoBean stored = new com.google.gson.Gson().fromJson(AppPrefs.getUserInfoJson(app), UserInfoBean.class);
            assertEquals("Grace's Phones", stored.getStore_name());
            assertTrue(form.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
