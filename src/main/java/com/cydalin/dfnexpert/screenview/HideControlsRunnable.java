/*
 * Runs on the UI thread to hide the fragment's control layout once playback reports progress.
 * ReplayRunnable later reads that visibility to detect a stall.
 */
package com.cydalin.dfnexpert.screenview;

import android.view.View;

class HideControlsRunnable implements Runnable {

    final VlcEventHandler handler;

    HideControlsRunnable(VlcEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Hides only a visible layout, and GONE is what ReplayRunnable treats as playback having
        // progressed.
        if (handler.fragment.controlLayout.getVisibility() == View.VISIBLE) {
            handler.fragment.controlLayout.setVisibility(View.GONE);
        }
    }
}
