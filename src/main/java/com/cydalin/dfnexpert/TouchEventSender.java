/*
 * Worker thread that drains the activity's pendingMessages while remoting is true, logging each
 * touch command and reporting it as a TouchDetail user event. When the queue is empty it sleeps 10
 * ms before checking again.
 */
package com.cydalin.dfnexpert;

import android.util.Log;

import com.cydalin.dfnlibrary.RemoteAction;

class TouchEventSender extends Thread{
    final RemoteControlActivity activity;

    TouchEventSender(RemoteControlActivity activity){
        this.activity=activity;
    }

    @Override
    public void run(){
        // The loop ends only when remoting becomes false; any commands still queued at that point
        // are not sent.
        while(activity.remoting){
            try {
                if(activity.pendingMessages.size()>0){
                    String message = activity.pendingMessages.poll();
                    Log.i("RemoteControlActivity", message);
                    activity.app.reportUserEvent(RemoteAction.TouchDetail,message);
                }
                else{
                    // The short sleep keeps an empty queue from spinning the CPU, at the cost of
                    // up to about 10 ms of added latency per burst.
                    Thread.sleep(10);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

}
