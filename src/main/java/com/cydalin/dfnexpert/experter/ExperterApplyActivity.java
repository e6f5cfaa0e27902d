/*
 * The form keeps two profile beans: the stored one and an editable copy that the fields and
 * pickers write into. The countries and languages answer fills info, and refreshData turns the ids
 * in the copy into names. Submitting collects the fields and then starts at the first step that
 * applies: the avatar upload if a clipped avatar exists, otherwise the photo upload, otherwise
 * submitExpert. The later steps are static methods that take the activity as an argument and act
 * on its fields and request queue.
 */
package com.cydalin.dfnexpert.experter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.cydalin.bean.AvatarBean;
import com.cydalin.bean.Info;
import com.cydalin.dfnexpert.BaseToolbarActivity;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.widgets.IconImageView;
import com.cydalin.upload.AvatarUploadRequest;
import com.cydalin.upload.PictureUploadRequest;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.cydalin.utils.Logger;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.nereo.multi_image_selector.PhotoClipActivity;
import me.nereo.multi_image_selector.event.ClipImageEvent;
import me.nereo.multi_image_selector.utils.StorageUtils;

/**
 * The expert application form. Countries and languages come from the API; images are picked with
 * the platform's picker, the avatar is cropped on PhotoClipActivity. Submitting uploads the avatar,
 * then the store photos, then sends the form (see AvatarUploadListener and the listeners after it).
 */
public class ExperterApplyActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * onActivityResult uses these codes to tell an avatar pick from a store-photo pick.
     * REQUEST_STORE_PHOTO is also the tag of the add-photo view.
     */
    static final int REQUEST_AVATAR = 1;
    static final int REQUEST_STORE_PHOTO = 2;

    /** The form's copy of the profile and the stored one. */
    UserInfoBean experter;
    /**
     * This is null when no stored profile JSON parses. submitExpert uses it only in its log line.
     */
    UserInfoBean savedExperter;
    /**
     * The box at index i stands for the goodat value i+1, sent as a string.
     */
    CheckBox[] goodAtBoxes;
    /**
     * Each map holds one picked store photo under "path" (its absolute path) and "img" (its File),
     * in the order picked. The list goes whole to PictureUploadRequest.
     */
    List<Map<String, Object>> pictures = new ArrayList<>();
    /**
     * When this is non-null, submitExpert copies it into the form's store_photos before asking for
     * the token.
     */
    String[] pictureUrls;
    TextView logView;
    Context appContext;
    /**
     * While this is null, the country and language pickers don't open and refreshData shows no
     * names for them.
     */
    Info info;
    ImageView avatarView;
    TextView countryField;
    TextView languageField;
    TextView haveStoreField;
    /**
     * 1 for country, 2 for language, 3 for the store answer, set by showPicker.
     */
    int pickerType;
    Dialog pickerDialog;
    InputMethodManager inputMethodManager;
    String updateUrl;
    /**
     * Once set, refreshData stops loading the profile avatar over it, and submitting starts with
     * the avatar upload.
     */
    File avatarFile;
    RequestQueue requestQueue;
    private EditText storeNameField;
    private EditText storeAddrField;
    private LinearLayout storePhotosLayout;

    /** 296: pick a store photo, with the request code as the message object. */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 296) {
                // msg.obj must be a boxed Integer request code, otherwise the cast throws.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), (Integer) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experter_apply);
        getSupportActionBar().setTitle(R.string.expert_apply_title);
        appContext = getApplicationContext();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // All requests of this screen go through this one queue, including the blocking ones in
        // queryMembers.
        requestQueue = Volley.newRequestQueue(appContext);

        avatarView = (ImageView) findViewById(R.id.apply_avatar);
        countryField = (TextView) findViewById(R.id.country_field);
        languageField = (TextView) findViewById(R.id.language_field);
        haveStoreField = (TextView) findViewById(R.id.have_store_field);
        storeNameField = (EditText) findViewById(R.id.store_name);
        storeAddrField = (EditText) findViewById(R.id.store_addr);
        storePhotosLayout = (LinearLayout) findViewById(R.id.store_photos);
        logView = (TextView) findViewById(R.id.log_view);
        logView.setOnTouchListener(new TouchBlockListener(this));
        goodAtBoxes = new CheckBox[]{(CheckBox) findViewById(R.id.goodat_1), (CheckBox) findViewById(R.id.goodat_2),
                (CheckBox) findViewById(R.id.goodat_3), (CheckBox) findViewById(R.id.goodat_4)};
        // All five views share the switch in onClick.
        for (int id : new int[]{R.id.apply_avatar, R.id.country_field, R.id.language_field, R.id.have_store_field, R.id.submit_button}) {
            findViewById(id).setOnClickListener(this);
        }
        View addPhoto = findViewById(R.id.store_photo_2);
        addPhoto.setTag(REQUEST_STORE_PHOTO);
        addPhoto.setOnClickListener(new StorePhotoClickListener(this));

        // The JSON is parsed twice to get two separate objects, so edits to experter leave
        // savedExperter unchanged. If it parses to null, experter starts as an empty bean.
        String json = AppPrefs.getUserInfoJson(this);
        savedExperter = new Gson().fromJson(json, UserInfoBean.class);
        experter = savedExperter == null ? new UserInfoBean() : new Gson().fromJson(json, UserInfoBean.class);
        // Without a member id, the token becomes the id and that member's profile is requested in
        // the background.
        if (experter.getMember_id() == null) {
            experter.setMember_id(AppPrefs.getToken(this));
            // The task reads its parameters as an array of lists.
            new MemberLoadTask(this).execute((Object[]) new List[]{Collections.singletonList(experter.getMember_id())});
        }
        storeNameField.setText(experter.getStore_name());
        storeAddrField.setText(experter.getStore_addr());
        if (experter.getGoodat() != null) {
            for (String goodAt : experter.getGoodat()) {
                // Stored values "1" to "4" check the matching box; for example "3" gives index 2,
                // the third box. Values outside that range are ignored, and a non-numeric value
                // throws NumberFormatException.
                int index = Integer.parseInt(goodAt) - 1;
                if (index >= 0 && index < goodAtBoxes.length) {
                    goodAtBoxes[index].setChecked(true);
                }
            }
        }
        // Run before info arrives, this shows only the avatar and the store answer.
        refreshData();
        // Registration lets onClipImage receive the cropped avatar. onDestroy unregisters it
        // again.
        EventBus.getDefault().register(this);
        requestQueue.add(new StringRequest(Request.Method.GET, ApiUrlBuilder.buildInfoUrl(this),
                new InfoLoadListener(this), new ErrorLogListener(this)));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Shows the profile's avatar and the chosen country, language and store answer. */
    void refreshData() {
        if (avatarFile == null) {
            // The target is given avatarView and draws the loaded bitmap there.
            Glide.with(this).load(experter.getAvatar()).asBitmap().placeholder(R.drawable.expert_avatar_default)
                    .centerCrop().into(new AvatarBitmapTarget(this, avatarView));
        }
        if (info != null) {
            for (Info.Country country : info.getCountry()) {
                // The loop doesn't stop at a match, so if ids repeat, the last match sets the
                // name.
                if (country.getCountry_id().equals(experter.getCountry_id())) {
                    countryField.setText(country.getCountry_name());
                }
            }
            for (Info.Language language : info.getLanguage()) {
                if (language.getLanguage_id().equals(experter.getLanguage_id())) {
                    languageField.setText(language.getLanguage_name());
                }
            }
        }
        // A have_store of 1 picks option 0. Any other value, 0 included, picks option 1.
        haveStoreField.setText(getResources().getStringArray(R.array.have_store_options)[experter.getHave_store() == 1 ? 0 : 1]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_avatar:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR);
                break;
            case R.id.country_field:
            case R.id.language_field:
                // Before info loads, a tap does nothing. The names keep info's list order.
                if (info != null) {
                    List<String> names = new ArrayList<>();
                    if (view.getId() == R.id.country_field) {
                        for (Info.Country country : info.getCountry()) {
                            names.add(country.getCountry_name());
                        }
                    } else {
                        for (Info.Language language : info.getLanguage()) {
                            names.add(language.getLanguage_name());
                        }
                    }
                    showPicker(view.getId() == R.id.country_field ? 1 : 2, names.toArray(new String[0]));
                }
                break;
            case R.id.have_store_field:
                showPicker(3, getResources().getStringArray(R.array.have_store_options));
                break;
            case R.id.submit_button:
                // The fields go into experter only at submit. For example, boxes 1 and 3 checked
                // give goodat ["1","3"].
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                experter.setStore_name(storeNameField.getText().toString());
                experter.setStore_addr(storeAddrField.getText().toString());
                List<String> goodAt = new ArrayList<>();
                for (int i = 0; i < goodAtBoxes.length; i++) {
                    if (goodAtBoxes[i].isChecked()) {
                        goodAt.add(String.valueOf(i + 1));
                    }
                }
                experter.setGoodat(goodAt.toArray(new String[0]));
                // Only one step is started here; the later steps are not started from this method.
                if (avatarFile != null) {
                    requestQueue.add(new AvatarUploadRequest<>(ApiUrlBuilder.buildAvatarUploadUrl(this), AvatarBean.class,
                            new AvatarUploadErrorListener(this), new AvatarUploadListener(this), avatarFile));
                } else if (pictures.size() > 0) {
                    uploadPictures(this, pictures);
                } else {
                    submitExpert(this, savedExperter);
                }
                break;
        }
    }

    private void showPicker(int type, String[] items) {
        // The type and the dialog are kept in fields because the item listener is built with only
        // the activity.
        pickerType = type;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new PickerItemClickListener(this));
        pickerDialog = new AlertDialog.Builder(this).setView(list).create();
        pickerDialog.show();
    }

    void showAlert(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.alert_ok, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file;
        try {
            // The picked content is copied to a file of its own, since the clip screen takes a
            // path and the uploads take Files. If the copy fails, the pick is dropped after a
            // stack trace.
            file = copyToCache(data.getData());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (requestCode == REQUEST_AVATAR) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getAbsolutePath());
            // The cropped result comes back as a ClipImageEvent to onClipImage, not through
            // onActivityResult.
            startActivity(new Intent(this, PhotoClipActivity.class).putStringArrayListExtra("select_result", paths));
        } else if (requestCode == REQUEST_STORE_PHOTO) {
            addStorePhoto(file);
        }
    }

    /** The picked image as a file of its own, named with its type's extension. */
    private File copyToCache(Uri uri) throws IOException {
        // For example "image/png" gives "png". An unknown type gives "jpg", and nanoTime keeps
        // each copy's name distinct.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(StorageUtils.getCacheDirectory(this), "pick" + System.nanoTime() + "." + (extension == null ? "jpg" : extension));
        FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri), file);
        return file;
    }

    private void addStorePhoto(File file) {
        final IconImageView photo = new IconImageView(this);
        final Map<String, Object> picture = new HashMap<>();
        picture.put("path", file.getAbsolutePath());
        picture.put("img", file);
        pictures.add(picture);
        Glide.with(this).load(file).placeholder(R.drawable.store_photo_default).centerCrop().into(photo.getmImg());
        photo.setmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a tap on the delete icon acts. It removes both the map from pictures and
                // the view.
                if (view == photo.getmDelete()) {
                    pictures.remove(picture);
                    storePhotosLayout.removeView(photo);
                }
            }
        });
        // Each photo goes in just before the last child, so that child stays last. For example,
        // with [photo1, lastChild] the new photo goes to index 1.
        storePhotosLayout.addView(photo, storePhotosLayout.getChildCount() - 1);
    }

    /** The clipped avatar from PhotoClipActivity. */
    @Subscribe
    public void onClipImage(ClipImageEvent event) {
        // Setting avatarFile marks the avatar for upload at submit.
        avatarFile = new File(event.getPath());
        Glide.with(this).load(avatarFile).asBitmap().centerCrop().into(new TransformedBitmapTarget(this, avatarView));
    }

    static void uploadPictures(ExperterApplyActivity activity, List<Map<String, Object>> pictures) {
        // All picked photos go in one request.
        activity.requestQueue.add(new PictureUploadRequest<>(activity.context, ApiUrlBuilder.buildPictureUploadUrl(activity.context),
                AvatarBean.class, new PictureUploadErrorListener(activity), new PictureUploadListener(activity), pictures));
    }

    /** Takes the uploaded photos into the form and asks for the request token the update needs. */
    static void submitExpert(ExperterApplyActivity activity, UserInfoBean userInfo) {
        Logger.debug("submitExpert for " + (userInfo == null ? activity.experter.getMember_id() : userInfo.getMember_id()));
        // A null pictureUrls leaves the form's store_photos as they are.
        if (activity.pictureUrls != null) {
            activity.experter.setStore_photos(activity.pictureUrls);
        }
        // The token answer goes to RequestTokenListener.
        activity.requestQueue.add(new StringRequest(Request.Method.GET, ApiUrlBuilder.buildTokenUrl(activity.context),
                new RequestTokenListener(activity), new ErrorLogListener(activity)));
    }

    static void submitExpertApply(ExperterApplyActivity activity, String url) {
        // This keeps the URL the form was posted to.
        activity.updateUrl = url;
        activity.requestQueue.add(new ApplyInfoRequest(activity, Request.Method.POST, url,
                new UserInfoUpdateListener(activity), new UserInfoUpdateErrorListener(activity)));
    }

    /**
     * The API holds the application now, pending review: the stored profile becomes the form's
     * copy, the cached status becomes 0 and the form closes.
     */
    static void notifyInfoUpdated(ExperterApplyActivity activity, String url) {
        activity.logView.append("UPDATE: " + url + "\n");
        // savedExperter now refers to the same object as experter, not to a copy.
        activity.savedExperter = activity.experter;
        // Status 0 is the pending state that ExperterStautsActivity shows.
        activity.getSharedPreferences("shaerd_file_name", MODE_PRIVATE).edit().putInt("status_code", 0).commit();
        ToastUtils.showStringToast(activity.context, R.string.apply_sent, Toast.LENGTH_SHORT);
        activity.finish();
    }

    /** The profiles of the given member ids, read from the API one by one (off the main thread). */
    static List<Map<String, Object>> queryMembers(ExperterApplyActivity activity, List<String> memberIds) {
        // This must run off the main thread. Volley delivers answers on the main thread, so
        // waiting there would end only at the 15-second timeout. An empty id list gives an empty
        // list.
        List<Map<String, Object>> members = new ArrayList<>();
        for (String memberId : memberIds) {
            RequestFuture<String> future = RequestFuture.newFuture();
            activity.requestQueue.add(new StringRequest(Request.Method.GET,
                    ApiUrlBuilder.buildInfoGetByIdUrl(activity.appContext, memberId), future, future));
            try {
                String json = future.get(15, TimeUnit.SECONDS);
                // Invalid answers, timeouts and request errors are skipped, so the result can hold
                // fewer profiles than ids.
                if (ResponseValidator.isValid(json)) {
                    members.add(new Gson().<Map<String, Object>>fromJson(json, Map.class));
                }
            } catch (Exception e) {
                Logger.error("queryMembers: " + e);
            }
        }
        return members;
    }

    /** The member with the given id becomes the stored and the form's profile. */
    static void bindMembers(ExperterApplyActivity activity, List<Map<String, Object>> members, String memberId) {
        Gson gson = new Gson();
        for (Map<String, Object> member : members) {
            // Only a member_id that is a JSON string can match, because Gson reads JSON numbers in
            // a Map as Double.
            if (memberId.equals(member.get("member_id"))) {
                // Converting the map back through JSON builds two separate beans, so the form's
                // copy again starts equal to the stored one.
                activity.savedExperter = gson.fromJson(gson.toJson(member), UserInfoBean.class);
                activity.experter = gson.fromJson(gson.toJson(member), UserInfoBean.class);
                // This method may run off the main thread, so the views are refreshed through
                // runOnUiThread. Each match schedules its own refresh.
                activity.runOnUiThread(new RefreshRunnable(activity));
            }
        }
    }
}
