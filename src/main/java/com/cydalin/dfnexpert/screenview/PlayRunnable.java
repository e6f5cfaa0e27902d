/*
 * Background task that starts playback of a Base64-encoded MRL and then launches a watchdog that
 * checks for a stall.
 */
package com.cydalin.dfnexpert.screenview;

import android.util.Base64;
import android.util.Log;

class PlayRunnable implements Runnable {

    final VlcFragment fragment;
    final String encodedMrl;

    PlayRunnable(VlcFragment fragment, String encodedMrl) {
        this.fragment = fragment;
        this.encodedMrl = encodedMrl;
    }

    @Override
    public void run() {
        try {
            // The 3000 ms wait comes before the released check, so a stopPlayback during the wait
            // cancels the start.
            Thread.sleep(3000);
            if (!fragment.released) {
                Log.i("VLCFragment", "init vlc player");
                // The stored URL is Base64 text, and decoding it yields the MRL passed to LibVLC.
                fragment.libVlc.playMRL(new String(Base64.decode(encodedMrl, Base64.DEFAULT)));
                fragment.libVlc.setHardwareAcceleration(0);
                // Each successful start launches its own ReplayRunnable, which carries this task's
                // encoded MRL.
                new Thread(new ReplayRunnable(this)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
