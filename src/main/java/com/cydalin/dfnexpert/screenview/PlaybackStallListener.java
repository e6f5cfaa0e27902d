/*
 * Callback invoked from ReplayRunnable's background thread when playback still looks stalled after
 * one replay.
 */
package com.cydalin.dfnexpert.screenview;

public interface PlaybackStallListener {
    void onPlaybackStall();
}
