/*
 * Volley error handler that closes the loading dialog of the callback's owner and then shows the
 * VolleyError's own message through showError().
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ProgressDismissErrorListener implements Response.ErrorListener {
    final ChangePasswordCallback callback;

    ProgressDismissErrorListener(ChangePasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.owner.loadingDialog.dismissDialog();
        callback.owner.showError(volleyError.getMessage());
    }
}
