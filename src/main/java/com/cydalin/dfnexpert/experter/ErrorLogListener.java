package com.cydalin.dfnexpert.experter;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cydalin.utils.Logger;

/**
 * Only timeout and auth failures are logged. All other errors are ignored, and none reach the
 * user.
 */
class ErrorLogListener implements Response.ErrorListener {

    final ExperterApplyActivity activity;

    ErrorLogListener(ExperterApplyActivity paramExperterApplyActivity) {
        activity = paramExperterApplyActivity;
    }

    @Override
    public void onErrorResponse(VolleyError paramVolleyError) {
        if (paramVolleyError instanceof TimeoutError) {
            Logger.error("TimeoutError");
        } else if (paramVolleyError instanceof AuthFailureError) {
            Logger.error("AuthFailureError=" + paramVolleyError.toString());
        }
    }
}
