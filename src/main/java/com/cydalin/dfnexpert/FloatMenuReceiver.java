/*
 * Receives broadcasts from the floating screen menu and forwards them to the RemoteControlActivity
 * it was built with. Each flag is checked on its own: the exit extra ends the session, and the
 * refresh extra restarts playback of the activity's current playUrl.
 */
package com.cydalin.dfnexpert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FloatMenuReceiver extends BroadcastReceiver {
    /**
     * Kept so that onReceive can call back into the activity whose receiver registration this
     * object represents.
     */
    final RemoteControlActivity activity;
    public FloatMenuReceiver(RemoteControlActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean exitRemote = intent.getBooleanExtra("ExitRemoteControllFromFloatMenu", false);
        if(exitRemote){
            activity.onRemoteDisconnected();
        }

        boolean refreshPlay = intent.getBooleanExtra("RefreshRTSPPlay", false);
        if(refreshPlay){
            activity.screenFragment.startPlayback(activity.playUrl);
        }
    }
}
