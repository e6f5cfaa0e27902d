/*
 * Handles the request-token step of login: a valid response is parsed and its token stored before
 * the credential login starts, and an invalid one closes the loading dialog and shows the
 * wrong-account message.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.bean.RequestTokenBean;
import com.cydalin.utils.AppPrefs;

class LoginTokenResponseListener implements Response.Listener<String> {
    final LoginActivity owner;

    LoginTokenResponseListener(LoginActivity act) {
        owner = act;
    }

    @Override
    public void onResponse(String response) {
        handleLoginToken(response);
    }

    public void handleLoginToken(String response) {
        if (ResponseValidator.isValid(response)) {
            Gson gson = new Gson();
            RequestTokenBean bean = gson.fromJson(response, RequestTokenBean.class);
            // The token is saved before loginWithCredentials() is called, so it is already stored
            // when that step begins.
            AppPrefs.setRequestToken(owner, bean.getRequest_token());
            owner.loginWithCredentials();
        } else {
            owner.loadingDialog.dismissDialog();
            owner.showMessage(R.string.wrong_account);
        }
    }
}
