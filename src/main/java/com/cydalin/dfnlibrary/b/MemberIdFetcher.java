/*
 * Gets a member id for the app and then an IM identity, and opens the main activity when that
 * attempt ends. With a network up, the constructor starts a thread that either requests IM info,
 * when a usable member id is stored, or asks the server for a temporary id. notifyDone, the
 * callback registered with AppPrefs, repeats the same check. The IM login reports back through
 * onSuccess or onError. The error listeners and a ten-second timer also lead to startMainActivity,
 * whose done flag lets only the first outcome open the activity.
 */
package com.cydalin.dfnlibrary.b;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tencent.TIMCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.cydalin.dfnlibrary.DfnClient;
import com.cydalin.utils.Analytics;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.cydalin.utils.Callback;

import java.util.Timer;

public class MemberIdFetcher implements TIMCallBack, Callback {
    private final String tag = "GetMemberId";
    Context context;
    DfnClient client;
    /**
     * True only while requestMemberId runs, and notifyDone skips a new request while it is set.
     * The temporary id request is asynchronous, so the flag is already cleared when its reply
     * arrives.
     */
    private boolean requesting=false;
    String imUserId="";
    /**
     * Set by startMainActivity and read by ImTimeoutTask on the timer thread; volatile makes the
     * write visible there.
     */
    volatile boolean done;
    private Timer imTimer;

    public MemberIdFetcher(Context context, DfnClient client) {
        this.context = context;
        this.client = client;
        // Without a network no request starts here, but notifyDone can still start one later if
        // the network is up then.
        if (client.isNetworkConnected()) {
            new Thread(new FetchMemberIdTask(this)).start();
        }
        AppPrefs.registerCallback( this);
    }

    final void requestMemberId() {
        requesting=true;
        String tmpId = AppPrefs.getMemberId( context);
        // An empty id, or the fixed value compared here, counts as having no member id, so a
        // temporary one is requested instead.
        if (!tmpId.equals("") && tmpId != null&& !tmpId.equals("DFN1234567890")) {
            Log.i(tag, "GetTempMemberID exit memberid");
            requestImInfo();
        } else {
            String url = ApiUrlBuilder.getTempMemberIdUrl(context);
            Log.d(tag, "url " + url);
            // The reply goes to TempIdResponseListener, which stores the id; a failure is only
            // logged by TempIdErrorListener.
            StringRequest request = new StringRequest(Request.Method.GET, url, new TempIdResponseListener(this), new TempIdErrorListener(this));
            client.getRequestQueue().add(request);
        }
        requesting=false;
    }

    @Override
    public void notifyDone() {
        Log.i(tag, "memberid save");
        String tmpId = AppPrefs.getMemberId( context);
        if (!tmpId.equals("") && tmpId != null&& !tmpId.equals("DFN1234567890")) {
            Log.i(tag, "SaveMemberId exit memberid");
            requestImInfo();
        } else if(requesting==false&&client.isNetworkConnected()){
            requestMemberId();
        }
        else {
            Log.i(tag, "memberid do nothing inrequest:"+requesting);
        }
    }

    private void requestImInfo() {
        String url = ApiUrlBuilder.getImInfoUrl(context);
        Log.d(tag, "requestImInfo: url " + url);
        Log.d(tag, "requestImInfo: start");
        // Resets the flag so that this attempt's timeout, listeners and login callbacks can open
        // the main activity.
        done = false;
        // Falls back to the main activity if the IM server does not answer in time
        imTimer = new Timer();
        // 10000 ms is ten seconds; startMainActivity cancels the timer when any outcome arrives
        // first.
        imTimer.schedule(new ImTimeoutTask(this),10000);
        StringRequest request = new StringRequest(Request.Method.GET, url, new ImInfoResponseListener(this), new ImInfoErrorListener(this));
        client.getRequestQueue().add(request);
    }

    @Override
    public void onError(int code, String desc) {
        Analytics.getInstance().logEvent("IMCreateFails");
        Log.d(tag, "onError: " + code + " " + desc);
        startMainActivity();
    }

    @Override
    public void onSuccess() {
        Log.d(tag, "onSuccess:  im login!");
        Analytics.getInstance().logEvent("IMCreateSuccess");
        MessageEvent.getInstance();
        startMainActivity();
    }

    final synchronized void startMainActivity() {
        // Only the first outcome opens the activity: a pending ImTimeoutTask or a reply that comes
        // after the timeout does nothing.
        if (done) {
            return;
        }
        // Set under the lock before any other work, so a second caller waiting on the synchronized
        // method sees it and returns.
        done = true;
        // Stops the pending ImTimeoutTask, if it has not run yet.
        imTimer.cancel();
        String packageName = context.getPackageName();
        Log.d(tag, "startMainAct: " + packageName);
        Intent in = new Intent();
        // A package name that contains "expert" picks the expert main action; any other name picks
        // the client one.
        if (packageName.contains("expert")) {
            in.setAction("com.ws.dfn.main.expert");
        } else {
            in.setAction("com.ws.dfn.main.client");
        }
        // Starting an activity from a context that is not an activity requires a new task, and
        // this context can be of any kind.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }
}
