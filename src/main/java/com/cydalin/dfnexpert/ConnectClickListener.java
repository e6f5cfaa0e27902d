/*
 * Connect button on ConnectingActivity that goes ahead only when checkHeadset passes. It then
 * shows the loading state if the network is up; otherwise it shows a toast and logs a NetworkError
 * analytics event.
 */
package com.cydalin.dfnexpert;

import android.view.View;
import android.widget.Toast;

import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.utils.Analytics;

 class ConnectClickListener implements View.OnClickListener {

    final ConnectingActivity activity;

    ConnectClickListener(ConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkHeadset()) {
            if (!activity.app.getClient().getNetwork().isConnected()) {
                ToastUtils.showStringToast(activity.getApplicationContext(),
                        R.string.sdcard_network_unavailable,
                        Toast.LENGTH_SHORT);
                Analytics.getInstance().logEvent("RemoteAssistanceFails", "NetworkError");
            } else {
                activity.showLoading();
            }
        }
    }
}
