// Plain stand-in for the old video player API (a native renderer that can't run here): the app's
// one player instance.
package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class VLCInstance {
    private static LibVLC instance;

    public static synchronized LibVLC getLibVlcInstance(Context context) throws LibVlcException {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }
}
