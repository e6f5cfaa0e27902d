/*
 * Continues the application after the avatar upload. It appends the result to the on-screen log
 * and stores the returned avatar URL on experter and, if present, on savedExperter, which is then
 * persisted as JSON through AppPrefs. It then either uploads the queued pictures or submits the
 * expert.
 */
package com.cydalin.dfnexpert.experter;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.cydalin.bean.AvatarBean;
import com.cydalin.utils.AppPrefs;

class AvatarUploadListener implements Response.Listener {

    final ExperterApplyActivity activity;

    AvatarUploadListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleAvatar((AvatarBean) response);
    }

    public void handleAvatar(AvatarBean result) {
        Log.i("expertlog", String.valueOf(result));
        activity.logView.append("UPLOAD Avatar: \n");
        activity.logView.append(String.valueOf(result));
        activity.logView.append("\n");

        // A null result or an empty avatar URL stops the chain here: nothing is stored, and
        // neither the picture upload nor the submission happens.
        if (result != null && !TextUtils.isEmpty(result.getAvatar())) {
            activity.experter.setAvatar(result.getAvatar());
            if (activity.savedExperter != null) {
                activity.savedExperter.setAvatar(result.getAvatar());

                AppPrefs.saveUserInfo(activity.context, new Gson().toJson(activity.savedExperter));
            }

            // With no pictures queued (null or empty list), the expert is submitted directly with
            // savedExperter, which may be null at this point.
            if (activity.pictures != null && activity.pictures.size() > 0)
                ExperterApplyActivity.uploadPictures(activity, activity.pictures);
            else
                ExperterApplyActivity.submitExpert(activity, activity.savedExperter);
        }
    }
}
