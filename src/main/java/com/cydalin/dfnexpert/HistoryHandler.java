package com.cydalin.dfnexpert;

import android.os.Handler;
import android.os.Message;

 /**
  * Message 1 comes when a pull asks for more and no page is left: the pull ends with nothing added.
  */
 class HistoryHandler extends Handler {

    final HistoryActivity activity;

    HistoryHandler(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.listView.onRefreshComplete();
        }
    }
}
