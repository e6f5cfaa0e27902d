package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Avatar upload failed: prints the trace and shows an alert built from two string resources.
 */
class AvatarUploadErrorListener implements Response.ErrorListener {

    final ExperterApplyActivity activity;

    AvatarUploadErrorListener(ExperterApplyActivity paramExperterApplyActivity) {
        activity = paramExperterApplyActivity;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        paramVolleyError.printStackTrace();
        activity.showAlert(activity.getString(2131230875), activity.context.getString(2131230926));
    }
}
