/*
 * When the request-token call fails, this closes the splash loading dialog and shows the network
 * error message.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class TokenErrorListener implements ErrorListener{
    final SplashActivity activity;

    TokenErrorListener(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismissDialog();
        activity.showMessage(R.string.net_error_tip);
    }
}
