/*
 * Logs only two kinds of Volley failure: a timeout by name, and an auth failure with the error's
 * text. Any other error type passes through without a log entry, and no alert is shown to the user
 * in either case.
 */
package com.cydalin.dfnexpert.experter;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cydalin.utils.Logger;

class ErrorLogListener implements Response.ErrorListener {

    final ExperterApplyActivity activity;

    ErrorLogListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof TimeoutError) {
            Logger.error("TimeoutError");
        } else if (error instanceof AuthFailureError) {
            Logger.error("AuthFailureError=" + error.toString());
        }
    }
}
