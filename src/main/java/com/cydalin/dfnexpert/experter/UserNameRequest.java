package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the first and last name from the bean given to the constructor.
 */
class UserNameRequest extends StringRequest {

    final UserInfoBean  userInfo;

    final  ExperterApplyActivity activity;

    UserNameRequest(ExperterApplyActivity paramExperterApplyActivity, int paramInt, String paramString, Response.Listener<String> paramListener, Response.ErrorListener paramErrorListener, UserInfoBean paramUserInfoBean) {
        super(paramInt, paramString, paramListener, paramErrorListener);
        activity = paramExperterApplyActivity;
        userInfo = paramUserInfoBean;
    }

    @Override
    protected Map<String, String> getParams() {
        // Values are sent as given. Nulls are not replaced the way ApplyInfoRequest replaces them.
        Map<String, String> localMap = new HashMap();
        localMap.put("firstname", userInfo.getFirstname());
        localMap.put("lastname", userInfo.getLastname());
        return localMap;
    }
}
