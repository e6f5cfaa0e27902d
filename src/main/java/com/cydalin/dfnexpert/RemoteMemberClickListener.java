/*
 * Reports a GetRemoteMemberID action for the activity's imId through the app, then closes
 * ConnectingActivity with finishWithResult, in that order.
 */
package com.cydalin.dfnexpert;

import android.view.View;

import com.cydalin.dfnlibrary.RemoteAction;

 class RemoteMemberClickListener implements View.OnClickListener {

    final ConnectingActivity activity;

    RemoteMemberClickListener(ConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.app.reportEvent(RemoteAction.GetRemoteMemberID, activity.imId);
        activity.finishWithResult();
    }
}
