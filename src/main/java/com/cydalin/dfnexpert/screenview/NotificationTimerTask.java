/*
 * Timer task that onStop schedules once a second; each run rebuilds the elapsed-time notification
 * on the timer's thread.
 */
package com.cydalin.dfnexpert.screenview;

import java.util.TimerTask;

class NotificationTimerTask extends TimerTask {

    final VlcFragment fragment;

    NotificationTimerTask(VlcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showNotification();
    }
}
