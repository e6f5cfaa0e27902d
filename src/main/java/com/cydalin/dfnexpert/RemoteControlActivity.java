/*
 * Runs one remote-control session. It shows the remote screen stream in a VLC fragment, registers
 * a message handler and itself with the API client, listens for float-menu broadcasts and starts a
 * TouchEventSender thread. The remoting flag is the shared state: onCreate sets it to true, and
 * exitRemoteControl or onDestroy clears it, whichever runs first, so that teardown and reporting
 * happen once. A stalled stream, a float-menu exit and a remote disconnect all lead to
 * exitRemoteControl, which stops playback, resets the session, stops the float-menu service,
 * stores the duration and finishes.
 */
package com.cydalin.dfnexpert;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.dfnexpert.screenview.PlaybackStallListener;
import com.cydalin.dfnexpert.screenview.ScreenFloatMenu;
import com.cydalin.dfnexpert.screenview.VlcFragment;
import com.cydalin.dfnlibrary.DfnClient;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.utils.Analytics;

import java.text.SimpleDateFormat;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class RemoteControlActivity extends FragmentActivity implements PlaybackStallListener{
    private final String tag = "RemoteControlActivity";
    boolean remoting = false;
    /**
     * URL of the current stream. FloatMenuReceiver reads it to restart playback, and
     * onSaveInstanceState saves it. It starts as an empty string.
     */
    String playUrl = "";
    private String pendingUrl = "";

    /**
     * A LinkedBlockingDeque is thread-safe, so messages can be added and removed from different
     * threads.
     */
    Queue<String> pendingMessages = new LinkedBlockingDeque<>();
    private FragmentTransaction transaction;
    /**
     * Session start in epoch milliseconds. While it is null, reportDuration skips storing a
     * duration.
     */
    Long startTimeMillis;

    ExpertApplication app;

    VlcFragment screenFragment;
    private Handler handler;
    private FloatMenuReceiver msgReceiver;

    private View dialogView;
    AlertDialog exitDialog;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");

    public RemoteControlActivity() {
        // The handler is created in the constructor, so it exists before onCreate hands it to the
        // API client.
        handler = new RemoteMessageHandler(this);
    }

    /**
     * The global remoteControlling flag is cleared, and the activity finished, on every call. The
     * teardown itself runs only while remoting is still true, so a second call does nothing more.
     * exited true shows the plain disconnected toast, and false shows the close-by-speaking hint.
     */
    final void exitRemoteControl(boolean exited) {
        DfnClient.remoteControlling = false;

        if(remoting){
            remoting = false;

            if(exited){
                ToastUtils.showToast(this, getString(R.string.remote_disconnected), Toast.LENGTH_SHORT);
            }else{
                ToastUtils.showToast(this, getString(R.string.by_speaking_toClose_remote), Toast.LENGTH_SHORT);
            }

            screenFragment.stopPlayback();
            // commitAllowingStateLoss lets the removal go through even after the state has been
            // saved, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(screenFragment).commitAllowingStateLoss();

            app.resetSession();

            Intent floatIntent = new Intent(this, ScreenFloatMenu.class);
            stopService(floatIntent);

            // Result code 1 goes to the activity that started this one for a result.
            setResult(1);

            reportDuration();

            app.reportEventDefault(RemoteAction.GetControlData);

            app.getApiClient().setScreenControlHandler(null);
        }

        finish();
    }

    /**
     * The duration is whole seconds, truncated. A start at 1000 ms and an end at 62999 ms give
     * (62999 - 1000) / 1000 = 61.
     */
    private void reportDuration(){
        long lastTimeMillis  = System.currentTimeMillis();
        if(startTimeMillis != null){
            int historyDuration = (int)((lastTimeMillis - startTimeMillis) / 1000);

            app.getApiClient().setDuration(historyDuration);
            app.getApiClient().setStartTime(startTimeMillis);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);

        app = (ExpertApplication) getApplication();
        // The handler set here is set back to null in exitRemoteControl or onDestroy.
        app.getApiClient().setScreenControlHandler(handler);
        app.getApiClient().setActivity(this);
        setupFragment();

        msgReceiver = new FloatMenuReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cydalin.communication.screenfloatmenu");
        registerReceiver(msgReceiver, intentFilter);

        // remoting must be true before the sender thread starts, since that thread stops once the
        // flag is cleared.
        remoting = true;
        new TouchEventSender(this).start();

        app.getApiClient().setState(ConnectionState.Remoting);

        dialogView = LayoutInflater.from(this).inflate(R.layout.exit_hint_view,null);
        exitDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        exitDialog.setCanceledOnTouchOutside(true);

        Button exitBtn = (Button)dialogView.findViewById(R.id.disconnect_help_btn);
        exitBtn.setOnClickListener(new DisconnectClickListener(this));

        Intent intent = getIntent();
        // A non-empty play extra starts playback on a separate thread through
        // DelayedPlaybackRunnable, not on the UI thread.
        if (intent != null){
            String url = intent.getStringExtra("play");
            if (!TextUtils.isEmpty(url)){
                Thread thread = new Thread(new DelayedPlaybackRunnable(this, url));
                thread.start();
            }
        }

        Analytics.getInstance().onEvent("StartRemoteAssistance");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Uses the same "play" key that onCreate reads from the launching intent.
        savedInstanceState.putString("play", playUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still true only if exitRemoteControl never ran. After a normal exit the flag is already
        // false, so the event is not reported twice. Clearing it stops the sender thread.
        if(remoting){
            remoting = false;
            app.reportEventDefault(RemoteAction.PassiveDisconnectRemoteHelp);
            app.getApiClient().setScreenControlHandler(null);
        }

        unregisterReceiver(msgReceiver);
    }

    /**
     * Uses the framework fragment manager and makes this activity the stall listener, so a stalled
     * stream calls onPlaybackStall.
     */
    private void setupFragment(){
        transaction = getFragmentManager().beginTransaction();
        screenFragment = new VlcFragment();
        screenFragment.setStallListener(this);

        transaction.replace(R.id.vlc_fragement, screenFragment);
        transaction.commit();
    }

    @Override
    public void onPlaybackStall() {
        onRemoteDisconnected();
    }

    /**
     * Reports the passive disconnect first, then exits with exited set to false, so the user sees
     * the close hint rather than the plain disconnect toast.
     */
    final void onRemoteDisconnected() {
        app.reportEventDefault(RemoteAction.PassiveDisconnectRemoteHelp);
        exitRemoteControl(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back opens the exit dialog and is consumed; the dialog's button ends the session.
            exitDialog.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
