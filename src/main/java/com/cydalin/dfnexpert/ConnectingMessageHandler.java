/*
 * Handles ConnectingActivity's own timeout message and remote messages decoded through
 * RemoteMessageType. Of the remote messages only headset status is acted on. When a headset
 * connects while the activity's headset dialog is showing, the dialog closes and showLoading
 * resumes the attempt that the missing headset had blocked.
 */
package com.cydalin.dfnexpert;

import android.os.Handler;
import android.os.Message;

import com.cydalin.utils.Analytics;

 class ConnectingMessageHandler extends Handler {

    final ConnectingActivity activity;

    ConnectingMessageHandler(ConnectingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // A what equal to activity.timeoutMessageWhat signals timeout. This is checked before decoding a
        // RemoteMessageType; the error shows, the timer stops and Timeout is logged.
        if (message.what == activity.timeoutMessageWhat) {
            activity.showError(activity.getString(R.string.fetch_info_failed), true);
            activity.timer.cancel();
            Analytics.getInstance().logEvent("RemoteAssistanceFails", "Timeout");
        } else {
            RemoteMessageType type = RemoteMessageType.fromCode(message.what);
            // A null type is skipped because switching on a null enum throws NullPointerException.
            if (type != null) {
                switch (type) {
                    case HeadSetStatus:
                        boolean headSetCurrentStatus = message.getData().
                                getBoolean(RemoteMessageType.HeadSetStatus.toString());
                        if (headSetCurrentStatus && activity.headsetDialog != null &&
                                activity.headsetDialog.isShowing()) {
                            activity.headsetDialog.dismiss();
                            activity.showLoading();
                        }
                        break;
                }
            }
        }
    }
}
