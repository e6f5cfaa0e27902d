/*
 * Toolbar navigation handler that calls the activity's goBack, so each BaseToolbarActivity defines
 * its own back behaviour.
 */
package com.cydalin.dfnexpert;

import android.view.View;

 class ToolbarClickListener implements View.OnClickListener {

    final BaseToolbarActivity activity;

    ToolbarClickListener(BaseToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
