package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.ResponseValidator;

/**
 * The API's answer to a password change: done closes the screen, a refusal (such as a wrong old
 * password) shows the API's reason.
 */
class ChangePasswordCallback implements Response.Listener<String> {
    final ChangePasswordAct owner;

    ChangePasswordCallback(ChangePasswordAct act) {
        owner = act;
    }

    @Override
    public void onResponse(String response) {
        owner.loadingDialog.dismissDialog();
        if (ResponseValidator.isValid(response)) {
            owner.showMessage(R.string.password_changed);
            owner.finish();
        } else {
            owner.showError(RequestBaseAct.errorText(response));
        }
    }
}
