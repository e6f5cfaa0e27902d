/*
 * Volley error handler for PersonInfoEditActivity with an empty body, so a failed request leaves
 * the screen as it was and shows no message.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PersonInfoEditIgnoreErrorListener implements Response.ErrorListener {
    final PersonInfoEditActivity owner;

    PersonInfoEditIgnoreErrorListener(PersonInfoEditActivity act) {
        owner = act;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Failures are silently ignored.
    }
}
