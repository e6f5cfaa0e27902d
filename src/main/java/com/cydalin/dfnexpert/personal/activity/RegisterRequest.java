/*
 * Handles the token answer for a registration. A valid answer has its request_token saved before
 * the activity's submitRegistration sends the form, and the loading dialog stays open because that
 * request follows. An invalid answer shows the API's error text, and a network error shows the
 * network message.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.personal.bean.RequestTokenBean;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.AppPrefs;

/**
 * Registration's request-token step: the token is stored, then the registration is sent.
 */
class RegisterRequest extends RequestBaseAct.RequestTask {
    final RegisterActivity owner;
    final Context context;

    RegisterRequest(RegisterActivity act, Context context) {
        owner = act;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseValidator.isValid(response)) {
            RequestTokenBean bean = new Gson().fromJson(response, RequestTokenBean.class);
            AppPrefs.setRequestToken(context, bean.getRequest_token());
            // This is reached only after the token is saved.
            owner.submitRegistration();
        } else {
            owner.loadingDialog.dismissDialog();
            owner.showError(RequestBaseAct.errorText(response));
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.loadingDialog.dismissDialog();
        // null makes showError fall back to network_error.
        owner.showError(null);
    }
}
