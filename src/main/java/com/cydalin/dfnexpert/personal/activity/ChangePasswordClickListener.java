/*
 * Click handler for the change-password screen that validates the inputs, checks for a network
 * connection, and then shows the loading dialog and starts the owner's request task.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.view.View;

import com.cydalin.dfnexpert.R;
import com.cydalin.utils.ConnectivityUtils;

class ChangePasswordClickListener implements View.OnClickListener {
    final ChangePasswordAct owner;

    ChangePasswordClickListener(ChangePasswordAct act) {
        owner = act;
    }

    @Override
    public void onClick(View v) {
        // When validateInputs() returns false, nothing more happens in this method.
        if (owner.validateInputs()) {
            if (!ConnectivityUtils.isNetworkAvailable(owner)){
                owner.showMessage(R.string.connect_to_internet);
            } else {
                owner.loadingDialog.showDialog(owner.getResources().getString(R.string.loading));
                owner.startRequest(owner.requestTask);
            }
        }
    }
}
