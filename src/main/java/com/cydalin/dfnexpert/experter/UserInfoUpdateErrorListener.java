package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Update failed: the error is dropped and only an alert is shown.
 */
class UserInfoUpdateErrorListener implements Response.ErrorListener {

    final ExperterApplyActivity activity;

    UserInfoUpdateErrorListener(ExperterApplyActivity paramExperterApplyActivity) {
        activity = paramExperterApplyActivity;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {

        activity.showAlert(activity.getString(2131230876), activity.context.getString(2131231009));
    }
}
