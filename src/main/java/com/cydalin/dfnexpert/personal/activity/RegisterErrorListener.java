package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A registration that got no answer: the dialog closes and the network message shows.
 */
class RegisterErrorListener implements Response.ErrorListener {
    final RegisterActivity owner;

    RegisterErrorListener(RegisterActivity act) {
        owner = act;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.loadingDialog.dismissDialog();
        owner.showError(null);
    }
}
