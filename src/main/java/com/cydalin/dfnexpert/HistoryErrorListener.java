/*
 * On a failed history request, logs it and calls showList, the same call a successful response
 * makes before parsing.
 */
package com.cydalin.dfnexpert;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HistoryErrorListener implements Response.ErrorListener {
  final HistoryActivity activity;

  HistoryErrorListener(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override public void onErrorResponse(VolleyError error) {
    Log.d("HistroyActivity", "get getHistroys error");
    activity.showList();
  }
}
