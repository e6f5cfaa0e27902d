/*
 * Hides the empty-state view and shows the history list; it touches views, so it must run on the
 * UI thread.
 */
package com.cydalin.dfnexpert;

import android.view.View;

class HistoryShowListRunnable implements Runnable {
  final HistoryActivity activity;

  HistoryShowListRunnable(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.emptyView.setVisibility(View.GONE);
    activity.listView.setVisibility(View.VISIBLE);
  }
}
