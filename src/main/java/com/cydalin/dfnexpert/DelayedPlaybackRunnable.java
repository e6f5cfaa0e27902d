/*
 * Waits two seconds, then passes the text to the screen fragment to start playback.
 */
package com.cydalin.dfnexpert;

class DelayedPlaybackRunnable implements Runnable {
    final RemoteControlActivity activity;
    final String text;

    DelayedPlaybackRunnable(RemoteControlActivity activity, String text){
        this.activity=activity;
        this.text=text;
    }

    @Override
    public void run(){
        try {
            // The sleep blocks whichever thread runs this, so posting it to the UI thread would
            // freeze the UI for two seconds.
            Thread.sleep(2000);
            activity.screenFragment.startPlayback(text);
        } catch(Exception ex){

        }
    }
}
