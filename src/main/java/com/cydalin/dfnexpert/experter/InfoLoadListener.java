package com.cydalin.dfnexpert.experter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.cydalin.bean.Info;
import com.cydalin.utils.Logger;

class InfoLoadListener implements Response.Listener {

    final ExperterApplyActivity activity;


    InfoLoadListener(ExperterApplyActivity paramExperterApplyActivity) {
        activity = paramExperterApplyActivity;
    }

    @Override
    public void onResponse(Object paramString) {
        handleInfoResponse((String)paramString);
    }

    /**
     * Parses and stores the info response.
     */
    public void handleInfoResponse(String paramString) {
        Logger.info("paramObject:" + paramString);
        // TextUtils.isEmpty already covers null.
        if (paramString != null && !TextUtils.isEmpty(paramString)) {
            activity.info = Info.saveInfo(activity.appContext, paramString);
            // The view is refreshed only when saveInfo returned a result.
            if (activity.info != null)
                activity.refreshData();
        }
    }
}
