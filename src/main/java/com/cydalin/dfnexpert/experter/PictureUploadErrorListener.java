/*
 * Handles a failed picture upload by printing the Volley error's stack trace and showing an alert
 * with the picture-failure title and the shared upload-failure message. The expert is not
 * submitted afterward.
 */
package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydalin.dfnexpert.R;

class PictureUploadErrorListener implements Response.ErrorListener {

    final ExperterApplyActivity  activity;

    PictureUploadErrorListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.showAlert(activity.getString(R.string.picture_upload_failed), activity.context.getString(R.string.upload_failed_message));
    }
}
