/*
 * The profile is fetched once in onCreate through separate listener objects. The save button
 * checks the trimmed names and sends an update whose answer comes back to this activity, which
 * serves as both its listener and its error listener. A valid answer loses its first
 * social_network entry, is stored, is parsed into userInfo and is posted on the EventBus before
 * the screen closes. Any other outcome only shows network_error and leaves the screen open.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydalin.dfnexpert.BaseToolbarActivity;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the signed-in member's first and last name. The profile is loaded from the API; saving
 * sends the names, stores the profile the API answers with and hands it to the person screen.
 */
public class PersonInfoEditActivity extends BaseToolbarActivity
        implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {
    /**
     * Set from a successful save answer and then posted as the event.
     */
    UserInfoBean userInfo;
    EditText firstNameInput;
    EditText lastNameInput;
    ImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_edit);
        getSupportActionBar().setTitle(R.string.edit_profile);
        avatarView = (ImageView) findViewById(R.id.edit_avatar);
        firstNameInput = (EditText) findViewById(R.id.edit_first_name);
        lastNameInput = (EditText) findViewById(R.id.edit_last_name);
        findViewById(R.id.save_button).setOnClickListener(this);

        // The initial load has its own listeners, so its answer never reaches this class's
        // onResponse.
        String url = ApiUrlBuilder.buildInfoGetUrl(this);
        app.getRequestQueue().add(new PersonInfoEditStringRequest(this, Request.Method.GET, url,
                new PersonInfoEditResponseListener(this), new PersonInfoEditIgnoreErrorListener(this)));
    }

    /** Saves the names; the same rules as at registration. */
    @Override
    public void onClick(View view) {
        // Both names are trimmed first, so a name of only spaces counts as empty.
        String firstname = firstNameInput.getText().toString().trim();
        String lastname = lastNameInput.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one toast shows; a
        // 21-character first name gets the too-long message even when the last name is empty.
        if (TextUtils.isEmpty(firstname)) {
            showToast(R.string.argument_error_firstname_empty);
        } else if (firstname.length() > 20) {
            showToast(R.string.argument_error_firstname_too_long);
        } else if (TextUtils.isEmpty(lastname)) {
            showToast(R.string.argument_error_lastname_empty);
        } else if (lastname.length() > 20) {
            showToast(R.string.argument_error_lastname_too_long);
        } else {
            String url = ApiUrlBuilder.buildInfoUpdateUrl(this, firstname, lastname);
            // The save goes out as a GET with the names in the URL, and this activity handles both
            // its success and its error.
            app.getRequestQueue().add(new PersonInfoEditStringRequest(this, Request.Method.GET, url, this, this));
        }
    }

    /** The saved profile. */
    @Override
    public void onResponse(String response) {
        if (ResponseValidator.isValid(response)) {
            // The first "social_network":[...], entry is removed before storing, in the same way
            // as at sign-in.
            String profile = response.replaceFirst("\"social_network\":\\[.*?\\],", "");
            AppPrefs.saveUserInfo(this, profile);
            userInfo = new Gson().fromJson(profile, UserInfoBean.class);
            // Subscribers receive the parsed profile object, not the raw text.
            EventBus.getDefault().post(userInfo);
            showToast(R.string.profile_saved);
            // The screen closes only on success; a failed save keeps the typed names on screen.
            finish();
        } else {
            showToast(R.string.network_error);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A network failure gets the same toast as a refused save.
        showToast(R.string.network_error);
    }
}
