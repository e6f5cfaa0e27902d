/*
 * Fallback step after the IM login attempt: if MainActivity has not started by then, it opens
 * MainActivity and finishes the splash activity.
 */
package com.cydalin.dfnexpert;

import android.content.Intent;
import android.util.Log;

class DelayedMainStartRunnable implements Runnable {
    final DelayedStartRunnable parent;

    DelayedMainStartRunnable(DelayedStartRunnable parent){
        this.parent=parent;
    }

    @Override
    public void run(){
        // Skipping when the static flag is set avoids launching MainActivity a second time.
        if(!MainActivity.isStarted){
            Log.i(parent.activity.TAG,"IM can't login,delay start");
            Intent intent = new Intent(parent.activity, MainActivity.class);
            parent.activity.startActivity(intent);
            parent.activity.finish();
        }
    }
}
