/*
 * Volley error handler for a LoginActivity request that closes the loading dialog, shows the
 * wrong-account message and logs a LoginFail analytics event carrying that same message text.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydalin.dfnexpert.R;
import com.cydalin.utils.Analytics;

class LoginAnalyticsErrorListener implements Response.ErrorListener {
    final LoginActivity owner;

    LoginAnalyticsErrorListener(LoginActivity act) {
        owner = act;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.loadingDialog.dismissDialog();
        owner.showMessage(R.string.wrong_account);
        Analytics.getInstance().logEvent("LoginFail", owner.getString(R.string.wrong_account));
    }
}
