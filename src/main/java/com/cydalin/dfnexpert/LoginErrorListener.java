/*
 * When the login request fails, this only dismisses the splash loading dialog. Unlike the token
 * and profile error listeners, it shows no message.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class LoginErrorListener implements ErrorListener{
    final SplashActivity activity;

    LoginErrorListener(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismissDialog();
    }
}
