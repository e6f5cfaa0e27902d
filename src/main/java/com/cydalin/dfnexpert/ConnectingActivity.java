/*
 * Shows a waiting panel while a connection to the IM id from EXTRA_IM_ID is validated, and an
 * error panel with a try-again button when it fails. Each attempt reports ValidateUser through the
 * application and restarts a two-minute repeating timer running ConnectingTimerTask.
 * ConnectingMessageHandler is set as AppState's state handler in onCreate and removed in
 * onDestroy. Back and the close button send MasterCancelControl and finish with RESULT_FINISHED; a
 * destroy without finishWithResult reports that action through reportEventDefault instead.
 */
package com.cydalin.dfnexpert;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.dfnlibrary.GifView;
import com.cydalin.dfnlibrary.RemoteAction;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 连接界面显示,包括正在连接界面和失败界面,两个界面的切换
 */
@SuppressLint("HandlerLeak")
public class ConnectingActivity extends BaseToolbarActivity {
	public static String EXTRA_IM_ID = "ConnectIMID";
	public static int RESULT_FINISHED = 33;
	public static ConnectingActivity instance = null;
	/**
	 * Set only by finishWithResult; onDestroy reads it to avoid a second cancel report.
	 */
	private boolean finished = false;

	private final String TAG = "ConnectingActivity";

	String imId;
	private RelativeLayout loadingLayout, resultLayout;
	private TextView messageView;
	private TimerTask timeoutTask;
	/**
	 * 2 × 60 × 1000 = 120000 ms, used as both the first delay and the repeat period.
	 */
	private final int TIMEOUT_MS = 2 * 60 * 1000;
	AlertDialog headsetDialog ;

	Timer timer = new Timer();
	int timeoutMessageWhat = 1;

	private boolean stopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because setupToolbar reads navigationIconRes.
		navigationIconRes = R.drawable.ic_actionbar_close;
		setContentView(R.layout.activity_connecting);
		imId = getIntent().getStringExtra(EXTRA_IM_ID);

		loadingLayout = (RelativeLayout) findViewById(R.id.connect_loading);
		resultLayout = (RelativeLayout) findViewById(R.id.connect_result);
		messageView = (TextView) findViewById(R.id.connect_result_message);

		GifView gifView = (GifView) findViewById(R.id.connect_loading_gif);
		gifView.setMovieResource(R.drawable.connect_loading_gif);

		((TextView) findViewById(R.id.connect_loading_ach)).setText(imId);
		((TextView) findViewById(R.id.connect_result_ach)).setText(imId);

		Button remoteBtn = (Button) findViewById(R.id.connect_remote_member_btn);
		remoteBtn.setOnClickListener(new RemoteMemberClickListener(this));

		Button tryAgainBtn = (Button) findViewById(R.id.connect_result_try_again_btn);
		tryAgainBtn.setOnClickListener(new ConnectClickListener(this));

		instance = this;
        
        // AppState exists only after the application's initClient has run; without it no state
        // handler is set.
        if(app.getApiClient() == null){
        	Log.i(TAG, "config null");
        }
        else{
        	app.getApiClient().setStateHandler(handler);
        }
		
		validateUser();
	}
	
	/**
	 * Field initializers run before onCreate, so handler is already set when it is registered with
	 * AppState above.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ConnectingMessageHandler(this);

	/**
	 * Switches back to the waiting panel and retries; if the screen is stopped, validateUser
	 * returns at once and no timer starts.
	 */
	final void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		validateUser();
	}

	/**
	 * Returns true when the dfnsetting HeadSet preference (default true) is off, or when a
	 * Bluetooth headset profile is connected or a wired headset is on; otherwise it shows the
	 * headset dialog, built once and reused, and returns false.
	 */
	final boolean checkHeadset(){
		 boolean headset = true ;
		 boolean headsetRequired = getSharedPreferences("dfnsetting", 0).getBoolean("HeadSet", true) ;
		 if ( headsetRequired ) {
		 	// 蓝牙耳机
		 	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		 	// A device without Bluetooth has no adapter and so no Bluetooth headset.
		 	int headsetState = adapter == null ? BluetoothProfile.STATE_DISCONNECTED
		 			: adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
		 	if (headsetState == BluetoothProfile.STATE_CONNECTED) {
		 		headset = true;
		 	}
		 	else {
		 		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		 		if ( audioManager.isWiredHeadsetOn() ) {
		 			headset = true;
		 		}
		 		else {
		 			headset = false;
		 		}
		 	}
		 }

		if ( !headset ) {
			if ( headsetDialog == null ) {
				View layout = LayoutInflater.from(this).inflate( R.layout.dialog_headset, null) ;
				headsetDialog = new AlertDialog.Builder(this)
						.setView(layout).create();
				layout.findViewById(R.id.headset_connecting).setOnClickListener(new DismissDialogClickListener(this));

			}
			headsetDialog.show();
			return false;
		}
		return true;
	 }

	private void validateUser() {
		// While the screen is stopped (from onStop until onRestart), retries do nothing.
		if (stopped)
			return;
		// reportEvent does nothing when the client or its reporter is missing, but the timeout
		// still starts.
		app.reportEvent(RemoteAction.ValidateUser, imId);
		startTimeout();
	}
	
	private void startTimeout() {
		// A cancelled Timer cannot schedule again, so a fresh daemon Timer and task replace the
		// old ones on each attempt.
		if (timer != null)
			timer.cancel();
		if (timeoutTask != null)
			timeoutTask.cancel();

		timer = new Timer(true);
		timeoutTask = new ConnectingTimerTask(this);
		// First fires after two minutes, then every two minutes until cancelled.
		timer.schedule(timeoutTask, TIMEOUT_MS, TIMEOUT_MS);
	}

	private void cancelConnect() {
		//  Android发起的取消连接
		app.getClient().getReporter().sendAuthenticatedByCode(app.getApiClient().getSessionId(), RemoteAction.MasterCancelControl.getCode());
		// finishWithResult sets finished, so onDestroy does not report the cancel a second time.
		finishWithResult();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts, not auto-repeats, and returning true keeps super from
		// also handling back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelConnect();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void goBack() {
		cancelConnect();
	}

	public void showError(String message, boolean retryAllowed) {
		// Stopping the timers keeps the timeout task from firing while the error panel is shown.
		stopTimers();

		messageView.setText(message);
		loadingLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
	}

	public void finishWithResult() {
		finished = true;
		stopTimers();
		setResult(RESULT_FINISHED);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		stopped = false;
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "ConnectingActivity destroy");
		super.onDestroy();
		if (!finished)
			app.reportEventDefault(RemoteAction.MasterCancelControl);
		stopTimers();
		if (app.getApiClient() != null)
			app.getApiClient().setStateHandler(null);
	}

	private void stopTimers() {
		if (timer != null)
			timer.cancel();
		if (timeoutTask != null)
			timeoutTask.cancel();
	}
}
