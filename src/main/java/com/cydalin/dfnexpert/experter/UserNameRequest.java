/*
 * Volley string request whose form body carries only firstname and lastname, taken from the
 * UserInfoBean given at construction. getParams reads them when the request is encoded, so changes
 * made to the bean before sending are included.
 */
package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

class UserNameRequest extends StringRequest {

    final UserInfoBean  userInfo;

    final  ExperterApplyActivity activity;

    UserNameRequest(ExperterApplyActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, UserInfoBean userInfo) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        // Keys are plain names, unlike the bracketed info[...] keys in ApplyInfoRequest. Values go
        // in as the bean returns them, with no null-to-empty step.
        params.put("firstname", userInfo.getFirstname());
        params.put("lastname", userInfo.getLastname());
        return params;
    }
}
