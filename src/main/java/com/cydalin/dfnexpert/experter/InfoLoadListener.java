/*
 * Takes the raw string body of the info request and parses it with Info.saveInfo using the
 * application context. The result is stored on activity.info, and refreshData is called only when
 * parsing returns an object. A null or empty body is only logged.
 */
package com.cydalin.dfnexpert.experter;

import android.text.TextUtils;

import com.android.volley.Response;
import com.cydalin.bean.Info;
import com.cydalin.utils.Logger;

class InfoLoadListener implements Response.Listener {

    final ExperterApplyActivity activity;


    InfoLoadListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleInfoResponse((String) response);
    }

    public void handleInfoResponse(String response) {
        Logger.info("paramObject:" + response);
        if (response != null && !TextUtils.isEmpty(response)) {
            activity.info = Info.saveInfo(activity.appContext, response);
            if (activity.info != null)
                activity.refreshData();
        }
    }
}
