/*
 * Surface lifecycle callback that links the fragment's SurfaceView to LibVLC. Each size or format
 * change logs the pixel format and attaches the surface, and destruction detaches it. Both LibVLC
 * steps are skipped while the fragment has no LibVLC instance.
 */
package com.cydalin.dfnexpert.screenview;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final VlcFragment fragment;

    SurfaceCallback(VlcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        if (format == PixelFormat.RGBX_8888)
            Log.d("VLCFragment", "Pixel format is RGBX_8888");
        else if (format == PixelFormat.RGB_565)
            Log.d("VLCFragment", "Pixel format is RGB_565");
        else if (format == ImageFormat.YV12)
            Log.d("VLCFragment", "Pixel format is YV12");
        else
            Log.d("VLCFragment", "Pixel format is other/unknown");
        // If one instance exists try to attach
        if (fragment.libVlc != null) {
            // Passing the fragment as the IVideoPlayer lets LibVLC report video dimensions back
            // through setSurfaceSize.
            fragment.libVlc.attachSurface(holder.getSurface(), fragment);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("VLCFragment", "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // just detach from the surface; surfaceChanged attaches it again
        if (fragment.libVlc != null) {
            fragment.libVlc.detachSurface();
        }
        Log.i("VLCFragment", "detachSurface");
    }

}
