package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.PreferenceStore;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.AppPrefs;

class ThirdPartyLoginResponseListener implements Response.Listener<String>{
    final LoginActivity activity;
    final String thirdPartyId;

    ThirdPartyLoginResponseListener(LoginActivity act, String thirdPartyId) {
        activity = act;
        this.thirdPartyId = thirdPartyId;
    }

    @Override
    public void onResponse(String response) {
        handleThirdPartyLogin(response);
    }

    /**
     * Success parses nothing and leaves the loading dialog open; the profile is stored and the
     * member's IM sign-in starts, which leads to the main screen.
     */
    public void handleThirdPartyLogin(String response) {
        if (ResponseValidator.isValid(response)) {
            // Drops the first "social_network":[...], entry. The lazy match ends at the first
            // "],". Nothing is removed if the key is last or the array spans lines.
            String responseReplaceFirst = response.replaceFirst("\"social_network\":\\[.*?\\],", "");
            AppPrefs.saveUserInfo(activity, responseReplaceFirst);

            AppPrefs.loginIm(activity.getApplicationContext(), thirdPartyId);
            PreferenceStore.getInstance(activity).setFlag("key_third_login", false);
        }
        else {
            activity.loadingDialog.dismissDialog();
            activity.showMessage(R.string.wrong_account);
        }
    }
}
