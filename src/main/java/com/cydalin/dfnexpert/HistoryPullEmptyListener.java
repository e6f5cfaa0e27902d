package com.cydalin.dfnexpert;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HistoryPullEmptyListener implements PullToRefreshBase.OnLastItemVisibleListener {
  final HistoryActivity activity;

  HistoryPullEmptyListener(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override public void onLastItemVisible() {

  }
}
