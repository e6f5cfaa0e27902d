/*
 * Volley error handler for a PersonInfoActivity request that shows the network-error message,
 * without dismissing any dialog or using the error's details.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cydalin.dfnexpert.R;

class PersonInfoUpdateErrorListener implements Response.ErrorListener {
    final PersonInfoActivity owner;

    PersonInfoUpdateErrorListener(PersonInfoActivity act) {
        owner = act;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.showMessage(R.string.network_error);
    }
}
