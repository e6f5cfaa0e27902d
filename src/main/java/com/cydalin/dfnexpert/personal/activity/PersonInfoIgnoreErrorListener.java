/*
 * Volley error handler for PersonInfoActivity with an empty body, so any request failure leaves
 * the screen unchanged and shows nothing.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PersonInfoIgnoreErrorListener implements Response.ErrorListener {
    final PersonInfoActivity owner;

    PersonInfoIgnoreErrorListener(PersonInfoActivity act) {
        owner = act;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Failures are silently ignored.
    }
}
