/*
 * Handler behind the fragment's uiHandler. It maps each message's what code to a RemoteMessageType
 * and switches on it, but a null result is skipped and the switch holds only a default branch, so
 * no message does any work here. Runnables posted through it still run.
 */
package com.cydalin.dfnexpert.screenview;

import android.os.Handler;
import android.os.Message;

import com.cydalin.dfnexpert.RemoteMessageType;

class VlcMessageHandler extends Handler {

    final VlcFragment fragment;

    VlcMessageHandler(VlcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        RemoteMessageType msgType = RemoteMessageType.fromCode(msg.what);
        if (msgType != null) {
            switch (msgType) {
                default:
                    break;
            }
        }
    }

}
