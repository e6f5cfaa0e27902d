// Plain stand-in for the old video player API (a native renderer that can't run here): it decodes
// and draws nothing. It keeps what it was asked to play, reports a started playback to the
// EventHandler's handlers as playing, time and position events, and hands the video size to the
// player view when a surface is attached.
package org.videolan.libvlc;

import android.content.Context;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LibVLC {
    /** The frame size the stand-in reports for every stream. */
    public static final int VIDEO_WIDTH = 720;
    public static final int VIDEO_HEIGHT = 1280;

    /** Every address playMRL was given, in order. */
    public final List<String> played = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;

    public void setNetworkCaching(int millis) {
    }

    public void setFrameSkip(boolean frameSkip) {
    }

    public void setDeblocking(int deblocking) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void init(Context context) throws LibVlcException {
        initialized = true;
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    public void playMRL(String mrl) {
        if (!initialized) {
            return;
        }
        played.add(mrl);
        EventHandler.getInstance().callHandlers(EventHandler.MediaPlayerPlaying);
        EventHandler.getInstance().callHandlers(EventHandler.MediaPlayerTimeChanged);
        EventHandler.getInstance().callHandlers(EventHandler.MediaPlayerPositionChanged);
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
        player.setSurfaceSize(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
    }

    public void detachSurface() {
    }

    public void closeAout() {
    }

    public void stop() {
    }

    public void destroy() {
        initialized = false;
    }
}
