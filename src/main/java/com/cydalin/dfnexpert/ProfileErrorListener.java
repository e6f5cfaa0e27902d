/*
 * When the profile request fails, this dismisses the loading dialog and shows the network error
 * message, the same handling as TokenErrorListener.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class ProfileErrorListener implements ErrorListener{
    final SplashActivity activity;

    ProfileErrorListener(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismissDialog();
        activity.showMessage(R.string.net_error_tip);
    }
}
