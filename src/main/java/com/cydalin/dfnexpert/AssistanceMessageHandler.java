/*
 * Receives remote-session messages from the API client and acts on them for the fragment,
 * depending on its connecting flag. While connecting, it forwards the validation result, reports
 * busy, unsupported or refusing helpers on ConnectingActivity, and switches to remote control once
 * the helper accepts. When idle, a headset that connects while the headset dialog is showing
 * dismisses the dialog and retries startConnection.
 */
package com.cydalin.dfnexpert;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.utils.Analytics;

 class AssistanceMessageHandler extends Handler {

    final AssistanceFragment fragment;

    AssistanceMessageHandler(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        RemoteMessageType type = RemoteMessageType.fromCode(message.what);
        switch (type) {
            case HeadSetStatus:
                boolean headSetCurrentStatus = message.getData().getBoolean(RemoteMessageType.HeadSetStatus.toString());
                // The retry needs the fragment to be idle, so a headset change during a live
                // attempt cannot start a second ConnectingActivity.
                if (fragment.headsetDialog != null && !fragment.connecting && headSetCurrentStatus &&
                        fragment.headsetDialog.isShowing()) {
                    fragment.headsetDialog.dismiss();
                    fragment.startConnection();
                }
                break;
            case ValidateUser:
                // A validation reply that arrives after the attempt ended is dropped.
                if (fragment.connecting) {
                    fragment.handleConnectResult(message.getData().getString("validateresult"));
                }
                break;
            case ResponseInActiveHelp:
                // Errors go to the open ConnectingActivity; if none is open, the reply is ignored.
                if (fragment.connecting && ConnectingActivity.instance != null) {
                    ConnectingActivity.instance.showError(fragment.getString(R.string.is_help), true);
                    Analytics.getInstance().logEvent("RemoteAssistanceFails", "HelperBusy");
                }
                break;
            case RemoteClientAcceptControl:
                if (fragment.connecting) {
                    fragment.goToRemoteControl();
                }
                break;
            case RemoteClientNotSupportControl:
                if (fragment.connecting && ConnectingActivity.instance != null) {
                    ConnectingActivity.instance.showError(fragment.getString(R.string.unsupport_helper), true);
                }
                break;
            case RemoteClientRefuseControl:
                if (fragment.connecting && ConnectingActivity.instance != null) {
                    ConnectingActivity.instance.showError(fragment.getString(R.string.refuse_helper), true);
                    Analytics.getInstance().logEvent("RemoteAssistanceFails", "HelperRefuse");
                }
                break;
            case GetRemoteMemberID:
                String remoteMemberId = message.getData().getString("remotememberid");
                // The literal text "null" means no member id; it is shown in a toast and nothing
                // else happens.
                if (remoteMemberId.equals("null")) {
                    ToastUtils.showToast(fragment.getContext(), "the remotememberid is:" + remoteMemberId, Toast.LENGTH_SHORT);
                    break;
                }
                // Expects two parts split by '#', the second being the chat id; "a#b" opens a chat
                // with "b", and any other part count does nothing.
                String[] values = remoteMemberId.split("#");
                if (values.length == 2) {
                    String expertImId = values[1];
                    ChatActivity.navToChat(fragment.getContext(), expertImId);
                }
                break;
        }
    }
}
