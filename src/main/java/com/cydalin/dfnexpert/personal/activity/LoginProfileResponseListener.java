package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.PreferenceStore;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.AppPrefs;

class LoginProfileResponseListener implements Response.Listener<String>{
    final LoginActivity activity;
    final String memberId;

    LoginProfileResponseListener(LoginActivity act, String memberId) {
        activity = act;
        this.memberId = memberId;
    }

    @Override
    public void onResponse(String response) {
        handleProfile(response);
    }

    /**
     * Success parses nothing and leaves the loading dialog open; the profile is stored and the
     * member's IM sign-in starts, which leads to the main screen.
     */
    public void handleProfile(String response) {
        if (ResponseValidator.isValid(response)) {
            // Drops the first "social_network":[...], entry. The lazy match ends at the first
            // "],". Nothing is removed if the key is last or the array spans lines.
            String profile = response.replaceFirst("\"social_network\":\\[.*?\\],", "");
            AppPrefs.saveUserInfo(activity, profile);

            AppPrefs.loginIm(activity.getApplicationContext(), memberId);
            PreferenceStore.getInstance(activity).setFlag("key_third_login", false);
        }
        else {
            activity.loadingDialog.dismissDialog();
            activity.showMessage(R.string.wrong_account);
        }
    }
}
