/*
 * Final upload step before submitting. It appends the result to the on-screen log. Only when the
 * status equals "ok" in any letter case and at least one URL comes back does it store the URL
 * array in pictureUrls and submit with savedExperter. Any other result ends the chain without an
 * alert.
 */
package com.cydalin.dfnexpert.experter;

import android.util.Log;

import com.android.volley.Response;
import com.cydalin.bean.AvatarBean;

class PictureUploadListener implements Response.Listener {

    final  ExperterApplyActivity  activity;

    PictureUploadListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handlePictures((AvatarBean) response);
    }

    public void handlePictures(AvatarBean result) {
        Log.i("expertlog", String.valueOf(result));
        activity.logView.append("UPLOAD Pictures: \n");
        activity.logView.append(String.valueOf(result));
        activity.logView.append("\n");

        if (result != null && "ok".equalsIgnoreCase(result.getStatus()) && result.getUrl() != null && result.getUrl().length > 0) {
            activity.pictureUrls = result.getUrl();
            ExperterApplyActivity.submitExpert(activity, activity.savedExperter);
        }
    }
}
