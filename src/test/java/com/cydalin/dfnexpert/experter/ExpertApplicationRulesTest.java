package com.cydalin.dfnexpert.experter;

import static com.cydalin.dfnexpert.experter.ExpertApplicationTest.addStorePhoto;
import static com.cydalin.dfnexpert.experter.ExpertApplicationTest.image;
import static com.cydalin.dfnexpert.experter.ExpertApplicationTest.pick;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cydalin.bean.AvatarBean;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.StandIns;
import com.cydalin.upload.AvatarUploadRequest;
import com.cydalin.upload.PictureUploadRequest;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.event.ClipImageEvent;
import stubserver.AccountApi;
import stubserver.ApiServer;
import stubserver.ExpertApi;

/** The application form's rules (info[...] fields, empty lists, the store choice), failed uploads and the upload bodies. */
@RunWith(RobolectricTestRunner.class)
public class ExpertApplicationRulesTest {
    private final ExpertApplication app = (ExpertApplication) RuntimeEnvironment.getApplication();
    private AccountApi.Account account;

    @Before
    public void signIn() throws Exception {
        StandIns.startClient(app);
        account = ExpertAccounts.signIn(app);
    }

    @After
    public void closeConnection() {
        app.getClient().getServer().shutdown();
    }

    private ExperterApplyActivity openForm() {
        ExperterApplyActivity form = Robolectric.setupActivity(ExperterApplyActivity.class);
        // Until form.info is set, the countries and languages have not been applied to the form.
        StandIns.waitUntil("countries and languages", 10000, () -> form.info != null);
        return form;
    }

    /** Submits the form and returns the fields the API received. */
    private Map<String, String> submit(ExperterApplyActivity form) {
        ExpertApi.Expert expert = StandIns.api().experts.expert(account.memberId);
        expert.form = new HashMap<>();
        form.findViewById(R.id.submit_button).performClick();
        StandIns.waitUntil("the application", 15000, () -> !expert.form.isEmpty());
        return expert.form;
    }

    private String alertTitle() {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void emptyListsAndTheStoreChoiceDecideTheInfoFields() {
        ExperterApplyActivity form = openForm();
        // Position 1 of the store picker is "No": the form then sends have_store "0" and blanks
        // every store field, even the name typed next.
        pick(form, R.id.have_store_field, 1);
        ((EditText) form.findViewById(R.id.store_name)).setText("Not sent");
        Map<String, String> sent = submit(form);
        assertEquals("0", sent.get("info[have_store]"));
        assertEquals("", sent.get("info[store_name]"));
        assertEquals("", sent.get("info[store_addr]"));
        // An empty list goes out as a single "[]" key with an empty value, not as a missing key.
        assertEquals("", sent.get("info[store_photos][]"));
        assertEquals("", sent.get("info[goodat][]"));
        assertEquals("", sent.get("info[other_goodat][]"));
        assertEquals("", sent.get("info[country_id]"));
        assertEquals(account.memberId, sent.get("info[member_id]"));
        assertEquals(account.email, sent.get("info[email]"));
        assertEquals("Grace", sent.get("info[first_name]"));
        // No images were picked, so nothing was uploaded for this member.
        assertEquals(0, StandIns.api().experts.expert(account.memberId).uploads.size());

        form = openForm();
        // The reopened form shows "No" before position 0 is picked.
        assertEquals("No", form.haveStoreField.getText().toString());
        pick(form, R.id.have_store_field, 0);
        ((EditText) form.findViewById(R.id.store_name)).setText("Corner Shop");
        // A checked box is sent under its index with the value index plus one: box 3 gives
        // info[goodat][3] = "4", and the empty "[]" key is then left out.
        form.goodAtBoxes[3].setChecked(true);
        sent = submit(form);
        assertEquals("1", sent.get("info[have_store]"));
        assertEquals("Corner Shop", sent.get("info[store_name]"));
        // With a store but no photos, the photo list is still sent as the empty "[]" key.
        assertEquals("", sent.get("info[store_photos][]"));
        assertEquals("4", sent.get("info[goodat][3]"));
        assertFalse(sent.containsKey("info[goodat][]"));
    }

    @Test
    public void withoutAStoredProfileTheFormLoadsTheMembersOwn() {
        // With an empty stored profile, the form takes the member's profile from the API instead;
        // the wait ends when savedExperter is set.
        AppPrefs.saveUserInfo(app, "");
        ExperterApplyActivity form = openForm();
        StandIns.waitUntil("the member's profile", 10000, () -> form.savedExperter != null);
        assertEquals(account.email, form.experter.getEmail());
        assertEquals(account.memberId, form.experter.getMember_id());
    }

    @Test
    public void failedUploadsShowTheirAlertAndSendNothing() throws Exception {
        ExperterApplyActivity form = openForm();
        // Hands the form a 360 by 360 clipped avatar the way the clip screen posts it, so the
        // submit begins with an avatar upload.
        EventBus.getDefault().post(new ClipImageEvent(image("avatar.png", 360, 360).getAbsolutePath(), "", 100L));
        AppPrefs.saveAccessToken(app, "expired");
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped for a buffer to capture what the error listener prints, and the
        // finally block restores it even when the wait times out.
        System.setErr(new PrintStream(printed, true));
        try {
            form.findViewById(R.id.submit_button).performClick();
            StandIns.waitUntil("the avatar alert", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            System.setErr(err);
        }
        assertEquals("Avatar upload failed", alertTitle());
        // The form's error listener prints the VolleyError that carries the API's message.
        assertTrue(printed.toString().contains("VolleyError: invalid access token"));

        form = openForm();
        addStorePhoto(form, image("shop.png", 50, 50));
        // An answer without a body parses to no bean: nothing is sent.
        StandIns.api().route("/expert/upload_picture", request -> new ApiServer.Reply("application/json", new byte[0]));
        form.findViewById(R.id.submit_button).performClick();
        ExperterApplyActivity answered = form;
        // The log line shows the empty answer was handled, and the form stays open because no bean
        // came back.
        StandIns.waitUntil("the empty answer", 10000, () -> answered.logView.getText().toString().contains("UPLOAD Pictures"));
        assertFalse(form.isFinishing());
        StandIns.stopApi();
        form.findViewById(R.id.submit_button).performClick();
        // Until the new alert shows, alertTitle still reads the earlier avatar alert, so the wait
        // compares the title rather than checking for a dialog.
        StandIns.waitUntil("the photo alert", 10000, () -> alertTitle().equals("Photo upload failed"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void uploadBodiesCarryEachFileWithItsTypeAndName() throws Exception {
        // image always writes PNG bytes, so the expected content types below depend on the name
        // alone. a.gif is image/gif, b.PNG image/png and c.jpeg image/jpeg, while d.jpg and e.Gif
        // are application/octet-stream.
        String[] names = {"a.gif", "b.PNG", "c.jpeg", "d.jpg", "e.Gif"};
        List<Map<String, Object>> files = new ArrayList<>();
        for (String name : names) {
            File file = image(name, 10, 10);
            Map<String, Object> item = new HashMap<>();
            item.put("path", file.getAbsolutePath());
            item.put("img", file);
            files.add(item);
        }
        // A null entry and a path with no file on disk follow the five real files, and the
        // six-part count below shows that neither adds a part.
        files.add(null);
        files.add(new HashMap<>(Map.of("path", "/missing.png", "img", new File("/missing.png"))));
        // A separate Volley queue sends both requests directly, outside any screen.
        RequestQueue queue = Volley.newRequestQueue(app);
        AvatarBean[] answers = new AvatarBean[2];
        queue.add(new PictureUploadRequest<>(app, ApiUrlBuilder.buildPictureUploadUrl(app), AvatarBean.class,
                error -> { }, answer -> answers[0] = answer, files));
        // The avatar request is queued only after the picture answer arrives, so its part is
        // recorded after the five picture parts.
        StandIns.waitUntil("the pictures' answer", 10000, () -> answers[0] != null);
        queue.add(new AvatarUploadRequest<>(ApiUrlBuilder.buildAvatarUploadUrl(app), AvatarBean.class,
                error -> { }, answer -> answers[1] = answer, image("me.png", 20, 20)));
        StandIns.waitUntil("the avatar's answer", 10000, () -> answers[1] != null);

        // Parts 0 to 4 are the pictures under "picture[]", each with a leading "/" before its file
        // name. Part 5 is the avatar, named head.jpg whatever the source file was called.
        List<ExpertApi.Part> parts = StandIns.api().experts.expert(account.memberId).uploads;
        String[] types = {"image/gif", "image/png", "image/jpeg", "application/octet-stream", "application/octet-stream",
                "application/octet-stream"};
        for (int i = 0; i < parts.size(); i++) {
            ExpertApi.Part part = parts.get(i);
            assertEquals(i < 5 ? "picture[]" : "avatar", part.name);
            assertEquals(i < 5 ? "/" + names[i] : "head.jpg", part.filename);
            assertEquals(types[i], part.contentType);
        }
        assertEquals(6, parts.size());
        // The third part's bytes equal c.jpeg on disk, so the file is sent unchanged.
        assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "c.jpeg").toPath()), parts.get(2).bytes);
        // One URL comes back for each of the five picture parts.
        assertEquals(5, answers[0].getUrl().length);
        assertEquals("ok", answers[1].getStatus());
    }
}
