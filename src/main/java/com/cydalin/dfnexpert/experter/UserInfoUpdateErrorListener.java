/*
 * Shows the info-update failure alert for any Volley error. The error is neither logged nor
 * inspected, so timeouts and server errors look the same to the user.
 */
package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydalin.dfnexpert.R;

class UserInfoUpdateErrorListener implements Response.ErrorListener {

    final ExperterApplyActivity activity;

    UserInfoUpdateErrorListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        activity.showAlert(activity.getString(R.string.info_update_failed), activity.context.getString(R.string.update_failed_message));
    }
}
