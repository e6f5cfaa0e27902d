/*
 * Handles the user-info response for PersonInfoActivity: a valid response has its social_network
 * array stripped and is saved to AppPrefs, then parsed into userInfo to fill the nickname and load
 * the avatar through UserAvatarTarget. An invalid response changes nothing.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.utils.AppPrefs;

class UserInfoResponseListener implements Response.Listener<String> {
    final PersonInfoActivity owner;

    UserInfoResponseListener(PersonInfoActivity act) {
        owner = act;
    }

    @Override
    public void onResponse(String response) {
        handleUserInfo(response);
    }

    public void handleUserInfo(String response) {
        if (ResponseValidator.isValid(response)) {
            // Because the match is lazy, it stops at the first "],"; for example,
            // {"id":3,"social_network":[{"n":1}],"nickname":"a"} becomes {"id":3,"nickname":"a"}.
            String profile = response.replaceFirst("\"social_network\":\\[.*?\\],", "");
            AppPrefs.saveUserInfo(owner, profile);

            Gson gson = new Gson();
            owner.userInfo = gson.fromJson(profile, UserInfoBean.class);
            owner.nicknameView.setText(owner.userInfo.getNickname());
            Glide.with(owner).load(owner.userInfo.getAvatar()).asBitmap().placeholder(R.drawable.default_avatar).centerCrop().into(new UserAvatarTarget(this, owner.avatarView));
        }
    }
}
