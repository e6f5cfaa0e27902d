/*
 * Volley error handler for a LoginActivity request that dismisses the loading dialog and shows the
 * wrong-account message, without reading the VolleyError or logging anything.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydalin.dfnexpert.R;

class LoginRequestErrorListener implements Response.ErrorListener {
    final LoginActivity owner;

    LoginRequestErrorListener(LoginActivity act) {
        owner = act;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.loadingDialog.dismissDialog();
        owner.showMessage(R.string.wrong_account);
    }
}
