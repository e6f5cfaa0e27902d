/*
 * Click handler that finishes the given activity, so any BaseActivity can close itself from a
 * button.
 */
package com.cydalin.dfnexpert;

import android.view.View;

 class FinishClickListener implements View.OnClickListener {

    final BaseActivity activity;

    FinishClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
