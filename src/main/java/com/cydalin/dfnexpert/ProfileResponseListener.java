/*
 * Handles the profile reply. On success it stores the user info and starts the IM login with the
 * token given at construction. Otherwise it shows the network error message and leaves the loading
 * dialog open.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response.Listener;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.AppPrefs;

class ProfileResponseListener implements Listener<String>{
    final SplashActivity activity;
    final String token;

    ProfileResponseListener(SplashActivity activity,String token){
        this.activity=activity;
        this.token=token;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response){
        if(ResponseValidator.isSuccess(response)){
            // Removes the first social_network entry, including its trailing comma, before
            // storing. For example, {"a":1,"social_network":[],"b":2} becomes {"a":1,"b":2}.
            response=response.replaceFirst("\"social_network\":\\[.*?\\],","");
            AppPrefs.saveUserInfo(activity,response);
            AppPrefs.loginIm(activity.getApplicationContext(), token);
        }
        else{
            activity.showMessage(R.string.net_error_tip);
        }
    }
}
