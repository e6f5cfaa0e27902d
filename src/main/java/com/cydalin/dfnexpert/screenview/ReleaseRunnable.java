/*
 * Releases the LibVLC instance off the UI thread. Audio output is always closed, while stop and
 * destroy run only when the fragment is not in the background.
 */
package com.cydalin.dfnexpert.screenview;

class ReleaseRunnable implements Runnable {

    final VlcFragment fragment;

    ReleaseRunnable(VlcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.libVlc != null) {
            fragment.libVlc.closeAout();
            if (!fragment.inBackground) {
                fragment.libVlc.stop();
                fragment.libVlc.destroy();
            }
        }
    }

}
