package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.bean.CommonLoginBean;
import com.cydalin.utils.Analytics;
import com.cydalin.utils.AppPrefs;

class CommonLoginResponseListener implements Response.Listener<String> {
    final LoginActivity owner;

    CommonLoginResponseListener(LoginActivity act) {
        owner = act;
    }

    @Override
    public void onResponse(String response) {
        handleCommonLogin(response);
    }

    /**
     * A valid response keeps the dialog open and goes on to fetchProfile. An invalid one closes
     * the dialog and logs LoginFail with the shown text.
     */
    public void handleCommonLogin(String response) {
        if (ResponseValidator.isValid(response)) {

            AppPrefs.saveLoginResponse(owner.getApplicationContext(), response);

            // This is whole seconds since the epoch as a decimal string. For example,
            // 1700000000123 ms is saved as "1700000000".
            long current = System.currentTimeMillis() / 1000;
            AppPrefs.saveLoginTime(owner, current + "");

            Gson gson = new Gson();
            CommonLoginBean bean = gson.fromJson(response, CommonLoginBean.class);
            // Stored before fetchProfile() runs, together with the raw response and login time.
            AppPrefs.saveAccessToken(owner.getApplicationContext(), bean.getAccess_token());

            owner.fetchProfile(bean.getMember_id());
            Analytics.getInstance().logEvent("LoginSuccess");
        } else {
            owner.loadingDialog.dismissDialog();
            owner.showMessage(R.string.login_failed);
            Analytics.getInstance().logEvent("LoginFail", owner.getString(R.string.login_failed));
        }
    }
}
