// Stand-in for the PullToRefresh library (not served by any registry): a view that holds one
// refreshable view and, in PULL_FROM_END mode, starts a refresh when the user pulls past its
// end by more than a set distance; a line under the view tells that loading runs until
// onRefreshComplete. Pulling from the start is not done here.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { PULL_FROM_START, PULL_FROM_END }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    private final T refreshableView;
    private final TextView loadingLine;
    private final int touchSlop;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private float downY;
    private OnRefreshListener<T> refreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        loadingLine = new TextView(context);
        loadingLine.setGravity(Gravity.CENTER);
        loadingLine.setPadding(0, 16, 0, 16);
        loadingLine.setVisibility(GONE);
        addView(loadingLine, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (48 * getResources().getDisplayMetrics().density);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** The direction of the refresh that runs or ran last. */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /** The loading line of the refresh that runs: the label shows under "Loading…". */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                loadingLine.setText("Loading…\nLast updated: " + label);
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        loadingLine.setVisibility(GONE);
    }

    private boolean pulledPastEnd(float y, int distance) {
        return mode == Mode.PULL_FROM_END && downY - y > distance && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pulledPastEnd(event.getY(), touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !refreshing
                && pulledPastEnd(event.getY(), pullDistance)) {
            refreshing = true;
            currentMode = Mode.PULL_FROM_END;
            loadingLine.setText("Loading…");
            loadingLine.setVisibility(VISIBLE);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        }
        return true;
    }
}
