package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.personal.bean.CommonLoginBean;
import com.cydalin.dfnexpert.util.PreferenceStore;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.AppPrefs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The API answers a registration as a sign-in (member id and access token): the new member is
 * signed in with the typed names and e-mail as the stored profile, and the IM sign-in leads to
 * the main screen. A refused registration shows the API's reason.
 */
class RegisterResponseListener implements Response.Listener<String> {
    final RegisterActivity owner;
    final String firstname;
    final String lastname;
    final String email;

    RegisterResponseListener(RegisterActivity act, String firstname, String lastname, String email) {
        owner = act;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
    }

    @Override
    public void onResponse(String response) {
        owner.loadingDialog.dismissDialog();
        if (ResponseValidator.isValid(response)) {
            AppPrefs.setAuthRegisterJson(owner.getApplicationContext(), response);
            AppPrefs.saveLoginTime(owner, System.currentTimeMillis() / 1000 + "");
            Gson gson = new Gson();
            CommonLoginBean bean = gson.fromJson(response, CommonLoginBean.class);
            AppPrefs.saveAccessToken(owner.getApplicationContext(), bean.getAccess_token());

            Map<String, String> profile = new LinkedHashMap<>();
            profile.put("member_id", bean.getMember_id());
            profile.put("email", email);
            profile.put("nickname", firstname + " " + lastname);
            profile.put("firstname", firstname);
            profile.put("lastname", lastname);
            profile.put("avatar", "");
            AppPrefs.saveUserInfo(owner, gson.toJson(profile));
            PreferenceStore.getInstance(owner).setFlag("key_third_login", false);

            owner.showToast(R.string.register_success);
            AppPrefs.loginIm(owner.getApplicationContext(), bean.getMember_id());
            owner.finish();
        } else {
            owner.showError(RequestBaseAct.errorText(response));
        }
    }
}
