/*
 * Caches one history row's child views so a recycled row can be rebound without looking them up
 * again.
 */
package com.cydalin.dfnexpert;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryViewHolder {
  final HistoryAdapter adapter;
  ImageView thumbnail;
  TextView nameText;
  TextView timeText;
  TextView flowText;

  HistoryViewHolder(HistoryAdapter adapter) {
    this.adapter = adapter;
  }
}
