package com.cydalin.dfnexpert.experter;

import android.util.Log;

import com.android.volley.Response;
import com.cydalin.bean.AvatarBean;

/**
 * Picture upload result. The application is submitted only after this step succeeds.
 */
class PictureUploadListener implements Response.Listener {

    final  ExperterApplyActivity  activity;

    PictureUploadListener(ExperterApplyActivity paramExperterApplyActivity) {
        activity = paramExperterApplyActivity;
    }

    @Override
    public void onResponse(Object paramPictureBean) {
        handlePictures((AvatarBean) paramPictureBean);
    }

    public void handlePictures(AvatarBean paramAvatarBean) {
        Log.i("expertlog", String.valueOf(paramAvatarBean));
        activity.logView.append("UPLOAD Pictures: \n");
        activity.logView.append(String.valueOf(paramAvatarBean));
        activity.logView.append("\n");

        // Needs status "ok" in any letter case and at least one URL. Otherwise nothing is
        // submitted.
        if (paramAvatarBean != null && "ok".equalsIgnoreCase(paramAvatarBean.getStatus()) && paramAvatarBean.getUrl() != null && paramAvatarBean.getUrl().length > 0) {
            // The URLs are stored before submitExpert is called.
            activity.pictureUrls = paramAvatarBean.getUrl();
            ExperterApplyActivity.submitExpert(activity, activity.savedExperter);
        }
    }
}
