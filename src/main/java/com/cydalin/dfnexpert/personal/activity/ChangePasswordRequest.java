/*
 * Continues a password change once the token request answers. A valid answer has its request token
 * stored first, and only then is the change URL built from both password fields and posted, with
 * ChangePasswordCallback handling the outcome. An invalid answer or a network error ends the flow
 * here: the loading dialog closes and a message shows.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.personal.bean.RequestTokenBean;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.cydalin.utils.FormPostRequest;

/**
 * The password change's request-token step: the token is stored, then the old and new
 * passwords go to the API for the signed-in member.
 */
class ChangePasswordRequest extends RequestBaseAct.RequestTask {
    final ChangePasswordAct owner;
    final Context context;

    ChangePasswordRequest(ChangePasswordAct act, Context context) {
        owner = act;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        if (ResponseValidator.isValid(response)) {
            // The answer is parsed only after ResponseValidator accepts it.
            RequestTokenBean bean = new Gson().fromJson(response, RequestTokenBean.class);
            AppPrefs.setRequestToken(context, bean.getRequest_token());
            String url = ApiUrlBuilder.buildChangePasswordUrl(context,
                    owner.oldPasswordInput.getInputText(), owner.newPasswordInput.getInputText());
            ChangePasswordCallback callback = new ChangePasswordCallback(owner);
            // The same callback object is also handed to ProgressDismissErrorListener for the
            // error case.
            owner.requestQueue.add(new FormPostRequest(url, callback,
                    new ProgressDismissErrorListener(callback)));
        } else {
            // The dialog closes here because no second request follows.
            owner.loadingDialog.dismissDialog();
            owner.showError(RequestBaseAct.errorText(response));
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.loadingDialog.dismissDialog();
        // null makes showError fall back to the network_error text.
        owner.showError(null);
    }
}
