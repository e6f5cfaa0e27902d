/*
 * Runs adjustAspectRatio on uiHandler's thread after setSurfaceSize has recorded new video
 * dimensions.
 */
package com.cydalin.dfnexpert.screenview;

class SurfaceSizeRunnable implements Runnable {

    final VlcFragment fragment;

    SurfaceSizeRunnable(VlcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adjustAspectRatio();
    }
}
