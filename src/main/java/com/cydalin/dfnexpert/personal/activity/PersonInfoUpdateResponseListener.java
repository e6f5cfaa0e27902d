/*
 * Checks a PersonInfoActivity response with ResponseValidator and shows the network-error message
 * only when validation fails; a valid response is otherwise ignored.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.Response;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.util.ResponseValidator;

class PersonInfoUpdateResponseListener implements Response.Listener<String> {
    final PersonInfoActivity owner;

    PersonInfoUpdateResponseListener(PersonInfoActivity act) {
        owner = act;
    }

    @Override
    public void onResponse(String response) {
        handleUpdateResult(response);
    }

    public void handleUpdateResult(String response) {
        if (!ResponseValidator.isValid(response)) {
            // This is the same text that the Volley error path shows.
            owner.showMessage(R.string.network_error);
        }
    }
}
