/*
 * Lets initPlayer, which may run on a background thread, have resizeLayout touch views on the UI
 * thread.
 */
package com.cydalin.dfnexpert.screenview;

class LayoutRunnable implements Runnable {

    final VlcFragment fragment;

    LayoutRunnable(VlcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resizeLayout();
    }

}
