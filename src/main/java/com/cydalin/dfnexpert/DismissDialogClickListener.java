/*
 * Closes ConnectingActivity's headset dialog when its button is clicked; headsetDialog must
 * already exist when the click arrives.
 */
package com.cydalin.dfnexpert;

import android.view.View;

 class DismissDialogClickListener implements View.OnClickListener {

    final ConnectingActivity activity;

    DismissDialogClickListener(ConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.headsetDialog.dismiss();
    }
}
