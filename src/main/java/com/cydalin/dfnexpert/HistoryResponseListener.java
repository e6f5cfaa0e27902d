/*
 * Parses one page of session history from the server's JSON and appends it to the activity's
 * histories list. It also stores the page number and total page count that HistoryPullListener
 * compares. The first load shows the list through a runnable on the UI thread; later loads only
 * end the pull-to-refresh animation.
 */
package com.cydalin.dfnexpert;

import android.util.Log;

import com.android.volley.Response;
import com.cydalin.dfnlibrary.a.FileItem;
import com.cydalin.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class HistoryResponseListener implements Response.Listener<String> {
  final HistoryActivity activity;

  HistoryResponseListener(HistoryActivity activity) {
    this.activity = activity;
  }

  @Override public void onResponse(String response) {
    parseHistoryResponse(response);
  }

  public void parseHistoryResponse(String response) {
    Log.d("HistroyActivity", "onResponse : " + response);
    // Runs before parsing, so it happens even when the response is invalid.
    activity.showList();
    if (DeviceUtils.isValidValue(response)) {
      JSONObject parentObject;
      try {
        parentObject = (JSONObject) new JSONTokener(response).nextValue();
        activity.pageCount = parentObject.getInt("total_page");
        activity.page = parentObject.getInt("page");
        JSONArray jsonArray = parentObject.getJSONArray("list");

        if (jsonArray != null) {
          int len = jsonArray.length();
          for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int duration = jsonObject.getInt("duration");
            // Sessions with zero duration are left out of the list.
            if (duration == 0) {
              continue;
            }
            String name = jsonObject.getString("remote_member_nickname");
            // A blank nickname is shown as guest.
            if (name.equals("") || name == null) {
              name = "guest";
            }
            // start_date arrives in seconds and is stored in milliseconds: 1000 becomes 1000000.
            FileItem item =
                new FileItem(name, jsonObject.getString("remote_member_avatar"), duration,
                    jsonObject.getLong("start_date") * 1000, jsonObject.getLong("flow"));
            activity.histories.add(item);
          }
          if (!activity.loaded) {
            activity.runOnUiThread(new HistoryResponseRunnable(this));
          } else {
            activity.listView.onRefreshComplete();
          }
        }
      } catch (Exception e) {
        // Any parse error, such as a missing key, stops the loop; items added before it stay in
        // the list.
        e.printStackTrace();
      }
    }
  }
}
