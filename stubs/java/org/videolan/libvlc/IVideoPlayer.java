// Plain stand-in for the old video player API (a native renderer that can't run here): the view
// side of a player, which gets the video's size once a surface is attached.
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
