/*
 * Handles a failed avatar upload by printing the Volley error's stack trace and showing an alert
 * with the avatar-failure title and the shared upload-failure message. Nothing further in the
 * submission chain is started from here.
 */
package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydalin.dfnexpert.R;

class AvatarUploadErrorListener implements Response.ErrorListener {

    final ExperterApplyActivity activity;

    AvatarUploadErrorListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.showAlert(activity.getString(R.string.avatar_upload_failed), activity.context.getString(R.string.upload_failed_message));
    }
}
