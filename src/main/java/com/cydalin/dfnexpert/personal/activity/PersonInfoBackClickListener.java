/*
 * Click handler that calls finish() on the owning PersonInfoActivity, ending that screen when the
 * view is clicked.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.view.View;

class PersonInfoBackClickListener implements View.OnClickListener {
    final PersonInfoActivity owner;

    PersonInfoBackClickListener(PersonInfoActivity act) {
        owner = act;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
