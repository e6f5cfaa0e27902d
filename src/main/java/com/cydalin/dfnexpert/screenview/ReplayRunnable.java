/*
 * Watchdog that waits a minute after each start and, if the control layout is still visible,
 * treats playback as stalled. The first stall replays, and the second notifies the listener.
 */
package com.cydalin.dfnexpert.screenview;

import android.util.Log;
import android.view.View;

class ReplayRunnable implements Runnable {

    final PlayRunnable playTask;

    ReplayRunnable(PlayRunnable playTask) {
        this.playTask = playTask;
    }

    @Override
    public void run() {
        try {
            // The 60000 ms wait gives the first time or position event a chance to hide the
            // controls.
            Thread.sleep(60000);
            if (playTask.fragment.controlLayout.getVisibility() == View.VISIBLE) {
                // replayCount goes from 0 to 1 on the first stall and back to 0 on the second. For
                // example: start, still visible after 60 s, replay; then 3 s plus 60 s later still
                // visible, listener called.
                if (playTask.fragment.replayCount == 0) {
                    Log.i("VLCFragment", "try to replay");
                    playTask.fragment.replayCount = 1;
                    playTask.fragment.startPlayback(this.playTask.encodedMrl);
                } else {
                    playTask.fragment.replayCount = 0;
                    if (playTask.fragment.stallListener != null) {
                        playTask.fragment.stallListener.onPlaybackStall();
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }
}
