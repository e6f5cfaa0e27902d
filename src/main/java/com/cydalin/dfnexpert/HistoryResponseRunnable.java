/*
 * Runs on the UI thread to call showHistories on the listener's activity after the first page is
 * parsed.
 */
package com.cydalin.dfnexpert;

class HistoryResponseRunnable implements Runnable {
  final HistoryResponseListener listener;

  HistoryResponseRunnable(HistoryResponseListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    listener.activity.showHistories();
  }
}
