/*
 * Pull-to-refresh handler for the history list: it stamps the loading header with the current date
 * and time, then acts only on pulls from the end. A pull from the start changes just the label.
 */
package com.cydalin.dfnexpert;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HistoryPullListener implements PullToRefreshBase.OnRefreshListener<ListView> {
  final HistoryActivity activity;

  HistoryPullListener(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    String label = DateUtils.formatDateTime(activity.getApplicationContext(),
        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
            | DateUtils.FORMAT_ABBREV_ALL);
    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    if (refreshView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
      // Example: on page 2 of 3 the page becomes 3 and the next page is loaded; on page 3 of 3
      // message 1 goes to the activity handler instead.
      if (activity.pageCount > activity.page) {
        activity.page++;
        activity.loadHistories();
      } else {
        activity.handler.sendEmptyMessage(1);
      }
    }
  }
}
