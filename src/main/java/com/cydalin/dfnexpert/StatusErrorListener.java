/*
 * When the status request fails, only closes the loading dialog that StatusClickListener opened;
 * the cached status and flags stay as they were.
 */
package com.cydalin.dfnexpert;

import com.android.volley.Response;
import com.android.volley.VolleyError;

 class StatusErrorListener implements Response.ErrorListener {

    final AssistanceFragment fragment;

    StatusErrorListener(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.loadingDialog.dismissDialog();
    }
}
