/*
 * Handles the request-token reply. On success it parses the reply with Gson, stores the request
 * token and calls submitLogin to continue the login. On failure it closes the loading dialog and
 * shows the network error message.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response.Listener;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.bean.RequestTokenBean;
import com.cydalin.utils.AppPrefs;

class TokenResponseListener implements Listener<String>{
    final SplashActivity activity;

    TokenResponseListener(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response){
        if(ResponseValidator.isSuccess(response)){
            com.google.gson.Gson gson = new com.google.gson.Gson();
            RequestTokenBean tokenBean = gson.fromJson(response, RequestTokenBean.class);
            // The token is saved before submitLogin, so it is already stored when the login step
            // runs.
            AppPrefs.saveRequestToken(activity,tokenBean.getRequest_token());
            activity.submitLogin();
        }
        else{
            activity.loadingDialog.dismissDialog();
            activity.showMessage(R.string.net_error_tip);
        }
    }
}
