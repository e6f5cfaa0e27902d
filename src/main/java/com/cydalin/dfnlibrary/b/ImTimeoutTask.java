/*
 * Timer task scheduled by requestImInfo. If no outcome has set the fetcher's done flag by the time
 * it fires, it logs that the IM server gave no answer and opens the main activity.
 */
package com.cydalin.dfnlibrary.b;

import android.util.Log;

import java.util.TimerTask;

class ImTimeoutTask extends TimerTask {
    final MemberIdFetcher owner;
    ImTimeoutTask(MemberIdFetcher owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        if(!owner.done) {
            Log.d("GetMemberId", " can't get any response for im server !");
            owner.startMainActivity();
        }
    }
}
