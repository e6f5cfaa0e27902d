/*
 * On each run, sends the activity's timeout code to its handler, so the timeout is handled on the
 * handler's thread, not the timer's.
 */
package com.cydalin.dfnexpert;

import android.os.Message;

import java.util.TimerTask;

class ConnectingTimerTask extends TimerTask {
  final ConnectingActivity activity;

  ConnectingTimerTask(ConnectingActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    Message message = new Message();
    message.what = activity.timeoutMessageWhat;
    activity.handler.sendMessage(message);
  }
}
