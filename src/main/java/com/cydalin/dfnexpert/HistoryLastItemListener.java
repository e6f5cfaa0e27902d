/*
 * Reacts to the history list's last item coming into view. The callback leaves the list unchanged.
 */
package com.cydalin.dfnexpert;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HistoryLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
  final HistoryActivity activity;

  HistoryLastItemListener(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override public void onLastItemVisible() {

  }
}
