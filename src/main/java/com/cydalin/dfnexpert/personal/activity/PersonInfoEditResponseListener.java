/*
 * Handles the user-info response for the edit screen: a valid response has its social_network
 * array removed and is saved to AppPrefs, then parsed into the activity's userInfo, which fills
 * the name fields and loads the avatar through PersonInfoEditAvatarTarget.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.utils.AppPrefs;

class PersonInfoEditResponseListener implements Response.Listener<String> {
    final PersonInfoEditActivity owner;

    PersonInfoEditResponseListener(PersonInfoEditActivity act) {
        owner = act;
    }

    @Override
    public void onResponse(String response) {
        handleEditUserInfo(response);
    }

    public void handleEditUserInfo(String response) {
        if (ResponseValidator.isValid(response)) {
            // The lazy .*? removes text from "social_network":[ up to the first "]," after it; for
            // example, {"a":1,"social_network":[x],"b":2} becomes {"a":1,"b":2}.
            String profile = response.replaceFirst("\"social_network\":\\[.*?\\],", "");
            AppPrefs.saveUserInfo(owner, profile);

            Gson gson = new Gson();
            owner.userInfo = gson.fromJson(profile, UserInfoBean.class);
            owner.firstNameInput.setText(owner.userInfo.getFirstname());
            owner.lastNameInput.setText(owner.userInfo.getLastname());
            Glide.with(owner).load(owner.userInfo.getAvatar()).asBitmap().placeholder(R.drawable.default_avatar).centerCrop().into(new PersonInfoEditAvatarTarget(this, owner.avatarView));
        }
    }
}
