// Stand-in for the PullToRefresh library (see PullToRefreshBase): a ListView that can be pulled,
// and tells a listener when its last item comes into view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that can be pulled past its end, and that calls the last-item listener from onScroll
 * each time the last item comes into view; the library instead calls it when scrolling stops.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private OnLastItemVisibleListener lastItemListener;
    private boolean lastItemShown;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int last = list.getCount() - 1;
        if (list.getChildCount() == 0) {
            return true;
        }
        View lastChild = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == last
                && lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean shown = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (shown && !lastItemShown && lastItemListener != null) {
            lastItemListener.onLastItemVisible();
        }
        lastItemShown = shown;
    }
}
