/*
 * Handles a login reply. On success it stores the raw reply, the login time and the access token,
 * then requests the member's profile. On failure it closes the loading dialog and shows the
 * invalid username or password message.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response.Listener;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.bean.CommonLoginBean;
import com.cydalin.utils.AppPrefs;

class LoginResponseListener implements Listener<String>{
    final SplashActivity activity;

    LoginResponseListener(SplashActivity activity){
        this.activity=activity;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response){
        if(ResponseValidator.isSuccess(response)){
            AppPrefs.saveLoginInfo(activity.getApplicationContext(), response);
            // The login time is stored as whole epoch seconds in string form. For example, 5500 ms
            // becomes "5".
            AppPrefs.saveLoginTime(activity, System.currentTimeMillis()/1000 + "");
            com.google.gson.Gson gson = new com.google.gson.Gson();
            CommonLoginBean loginBean = gson.fromJson(response, CommonLoginBean.class);
            AppPrefs.saveAccessToken(activity.getApplicationContext(),loginBean.getAccess_token());
            // The loading dialog stays open here. ProfileErrorListener dismisses it if the profile
            // request fails.
            activity.requestProfile(loginBean.getMember_id());
        }
        else{
            activity.loadingDialog.dismissDialog();
            activity.showMessage(R.string.invalid_username_password);
        }
    }
}
