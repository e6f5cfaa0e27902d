/*
 * Handles the disconnect button in the exit dialog: it reports a passive-disconnect event, closes
 * the dialog, then leaves remote control.
 */
package com.cydalin.dfnexpert;

import android.view.View;

import com.cydalin.dfnlibrary.RemoteAction;

class DisconnectClickListener implements View.OnClickListener{
    final RemoteControlActivity activity;

    DisconnectClickListener(RemoteControlActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v){
        activity.app.reportEventDefault(RemoteAction.PassiveDisconnectRemoteHelp);
        activity.exitDialog.dismiss();
        // False is also the value passed for a master-phone disconnect or a network error; only a
        // controlled-terminal disconnect passes true.
        activity.exitRemoteControl(false);
    }
}
