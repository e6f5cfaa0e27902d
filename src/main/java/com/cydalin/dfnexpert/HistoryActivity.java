/*
 * Shows the expert's past sessions as a pull-to-refresh list. onCreate starts a paged GET request
 * through the application's shared Volley queue, and the response and error listeners get a
 * reference to this activity. showHistories sorts the collected FileItems, turns each one into a
 * map of display fields, and attaches the adapter and paging listeners. showList instead posts a
 * runnable to the UI thread.
 */
package com.cydalin.dfnexpert;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydalin.dfnlibrary.a.FileItem;
import com.cydalin.utils.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseToolbarActivity {
    private final String tag = "HistroyActivity";
    int page = 1;
    int pageCount = 1;

    private final int firstPage = 1;
    boolean loaded = false;
    private List<HashMap<String, Object>> rows;

    List<FileItem> histories = new ArrayList<>();

    Handler handler;
    PullToRefreshListView listView;
    LinearLayout emptyView;

    private ExpertApplication application;

    /**
     * The handler is built in the constructor, before onCreate, so it already exists when the
     * first request is sent.
     */
    public HistoryActivity(){
        handler = new HistoryHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        application = (ExpertApplication)getApplication();
        listView = (PullToRefreshListView)findViewById(R.id.list_view);
        emptyView = (LinearLayout)findViewById(R.id.history_empty_view);

        loadHistories();
    }

    final void loadHistories(){
        // Requests the page held in page (it starts at 1) with 10 items per page, ordered by
        // start_date descending.
        String url = ApiUrlBuilder.buildExpertHistoryUrl(this, page, 10, "start_date", "desc", true);
        Log.d("getHistroys","url " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new HistoryResponseListener(this), new HistoryErrorListener(this));

        application.getClient().getRequestQueue().add(request);
    }

    final void showList(){
        runOnUiThread(new HistoryShowListRunnable(this));
    }

    final void showHistories(){
        loaded = true;
        // Sorts the whole histories list in place on every call, so the rows below always follow
        // the comparator's order, however the items were added.
        Collections.sort(histories, new HistoryStartTimeComparator(this));
        rows = new ArrayList<HashMap<String, Object>>();
        for (FileItem item : histories){
            HashMap<String,Object> map = new HashMap<String, Object>();
            map.put("head", item.getUrl());
            map.put("name", item.getName());
            // The keys are display names rather than field names: the item's type is stored as
            // timespan and its size as flowcount.
            map.put("timespan", item.getType());
            map.put("flowcount", item.getSize());
            map.put("starttime", item.getTime());
            rows.add(map);
        }

        // With PULL_FROM_END, only pulling at the bottom of the list triggers HistoryPullListener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new HistoryPullListener(this));
        listView.setOnLastItemVisibleListener(new HistoryLastItemListener(this));
        listView.getRefreshableView().setAdapter(new HistoryAdapter(this));
    }

}
