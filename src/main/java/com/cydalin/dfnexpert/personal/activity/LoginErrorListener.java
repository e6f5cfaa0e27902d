/*
 * Volley error handler for a LoginActivity request that closes the loading dialog and shows the
 * wrong-account message, ignoring the error's details and logging no analytics event.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydalin.dfnexpert.R;

class LoginErrorListener implements Response.ErrorListener {
    final LoginActivity owner;

    LoginErrorListener(LoginActivity act) {
        owner = act;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.loadingDialog.dismissDialog();
        owner.showMessage(R.string.wrong_account);
    }
}
