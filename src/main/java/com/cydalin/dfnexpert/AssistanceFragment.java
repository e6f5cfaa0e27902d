/*
 * Screen where the user enters a code to start remote assistance, and where the user can query or
 * apply for expert status. onCreateView wires the code field, submit button, apply dialog and
 * action button to separate listener classes. It also makes AssistanceMessageHandler the API
 * client's main handler, so remote replies come back through this fragment. startConnection
 * validates the code and the headset, sets connecting and opens ConnectingActivity; the replies
 * then reach handleConnectResult or goToRemoteControl. loadStatus sends a GET whose listeners call
 * parseStatus, which caches the status code in prefs for StatusHandler and StatusClickListener.
 * onAttach has to run before onCreateView, because prefs is opened from the context it stores.
 */
package com.cydalin.dfnexpert;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.custom.CenterIconButton;
import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.dfnexpert.experter.bean.Status;
import com.cydalin.dfnexpert.personal.LoginSession;
import com.cydalin.dfnexpert.personal.view.LoadingDialog;
import com.cydalin.dfnexpert.util.ControlUtils;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.utils.Analytics;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;

public class AssistanceFragment extends Fragment {

    EditText codeInput;
    /**
     * Created lazily by StatusClickListener or StatusResponseListener with applyDialogView as
     * content, and dismissed by ApplyClickListener.
     */
    android.app.AlertDialog applyDialog;
    View applyDialogView;
    /**
     * Built on the first failed headset check and reused afterwards; AssistanceMessageHandler
     * dismisses it and retries when a headset connects.
     */
    AlertDialog headsetDialog;
    private ExpertApplication app;
    /**
     * Must equal the literal 291 that StatusHandler checks and StatusResponseListener sends, or
     * the button text stops refreshing.
     */
    private final int statusMessageWhat = 291;
    private final int codeLength = 6;
    private String inputCode;
    /**
     * True from launching ConnectingActivity until its result returns or control is granted;
     * AssistanceMessageHandler ignores connect replies while it is false.
     */
    boolean connecting = false;
    private final String TAG = "AssistanceFragment";
    Status status;
    SharedPreferences prefs;
    Context context;
    CenterIconButton actionButton;
    LoadingDialog loadingDialog;
    boolean loggedIn = false;
    /**
     * Set by StatusClickListener so that the next status response opens the screen matching the
     * status instead of only updating the button.
     */
    boolean pendingApply = false;

    Handler statusHandler = new StatusHandler(this);

    private Handler commandHandler = new AssistanceMessageHandler(this);

    /**
     * Closes ConnectingActivity if one is open and clears connecting before starting
     * RemoteControlActivity with request code 1, which onActivityResult only logs.
     */
    final void goToRemoteControl() {
        if (ConnectingActivity.instance != null) {
            ConnectingActivity.instance.finishWithResult();
        }
        connecting = false;
        Intent i = new Intent();
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(getActivity(), RemoteControlActivity.class);
        startActivityForResult(i, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assistance, container, false);

        loadingDialog = new LoadingDialog(getActivity());
        // Uses the context stored in onAttach, which has already run by this point.
        prefs = context.getSharedPreferences("shaerd_file_name", Context.MODE_PRIVATE);

        codeInput = (EditText) view.findViewById(R.id.code_edit_text);
        codeInput.addTextChangedListener(new CodeTextWatcher(this));
        Button submitButton = (Button) view.findViewById(R.id.submit_edit);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        applyDialogView = inflater.inflate(R.layout.fragment_apply_success, null);
        Button applyButton = (Button) applyDialogView.findViewById(R.id.apply_expert);
        applyButton.setOnClickListener(new ApplyClickListener(this));

        actionButton = (CenterIconButton) view.findViewById(R.id.action_button);
        actionButton.setText(getString(R.string.apply_to_be_expert));
        actionButton.setTextColor(Color.WHITE);
        actionButton.setOnClickListener(new StatusClickListener(this));
        app = (ExpertApplication) getActivity().getApplication();
        // Sends remote-session messages to AssistanceMessageHandler, which reads this fragment's
        // connecting flag and dialogs.
        app.getApiClient().setMainHandler(commandHandler);
        ControlUtils.saveScreenMetrics(getActivity());
        return view;
    }

    /**
     * Maps the cached status code to an analytics label: -2 APPLY, -1 FAILURE, 0 PENDING, 1
     * SUCCESS. Any other code, such as StatusClickListener's default of -3, logs an empty string.
     */
    void reportApplyStatus(int status) {
        String event = "";
        switch (status) {
            case -2:
                event = "APPLY";
                break;
            case -1:
                event = "FAILURE";
                break;
            case 0:
                event = "PENDING";
                break;
            case 1:
                event = "SUCCESS";
                break;
            default:
                break;
        }
        Analytics.getInstance().logEvent("ApplyExpertClicks", event);
    }

    /**
     * Gate before connecting: network, then local member number, then input code, then headset.
     * Each failure shows a toast or dialog and returns without setting connecting.
     */
    final void startConnection() {
        if (!app.getClient().getNetwork().isConnected()) {
            showToast(getString(R.string.sdcard_network_unavailable));
            Analytics.getInstance().logEvent("RemoteAssistanceFails", "NetworkError");
        } else {
            inputCode = codeInput.getText().toString();
            String localCode = app.getApiClient().getMemberNumber();
            // Without a usable local member number (null, empty or "000000") no connection is
            // attempted.
            if (localCode == null || localCode.equals("") || localCode.equals("000000")) {
                showToast("Can't connect,please try later");
                return;
            }
            // The code must be exactly codeLength characters and differ from the user's own
            // number; "12345" fails on length, and the user's own six-digit number fails as self.
            if (inputCode == null || inputCode.equals("") || inputCode.length() != codeLength ||
                    inputCode.equals(localCode)) {
                showToast(String.format(getString(R.string.input_code_error), codeLength));
                return;
            }

            // When the setting is on, a Bluetooth or wired headset must be connected first
            boolean headsetRequired = getContext().getSharedPreferences("dfnsetting", Context.MODE_PRIVATE).getBoolean("HeadSet", true);
            if (headsetRequired) {
                BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
                // A device without Bluetooth has no adapter and so no Bluetooth headset.
                int headsetState = blueAdapter == null ? BluetoothHeadset.STATE_DISCONNECTED
                        : blueAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                // Either a connected Bluetooth headset or a wired one passes.
                if ((headsetState != BluetoothHeadset.STATE_CONNECTED) && (!audioManager.isWiredHeadsetOn())) {
                    // The dialog's button only dismisses it; the retry happens in
                    // AssistanceMessageHandler when a headset connects while the dialog is still
                    // showing.
                    if (headsetDialog == null) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dismiss, null);
                        headsetDialog = new AlertDialog.Builder(getContext()).setView(view).create();
                        Button button = (Button) view.findViewById(R.id.dismiss);
                        button.setOnClickListener(new DismissClickListener(this));
                    }
                    headsetDialog.show();
                    return;
                }
            }
            // Set before the activity starts so that replies arriving during ConnectingActivity
            // are acted on.
            connecting = true;
            Intent intent = new Intent();
            intent.setClass(getActivity(), ConnectingActivity.class);
            intent.putExtra(ConnectingActivity.EXTRA_IM_ID, inputCode);
            // RESULT_FINISHED serves as the request code, which onActivityResult matches to reset
            // the connection state.
            startActivityForResult(intent, ConnectingActivity.RESULT_FINISHED);
        }
    }

    /**
     * On "success", stores the typed code as the session id, reports ActiveHelp with
     * "nickname#avatar" and moves the state to Connecting. Any other result shows an error on the
     * UI thread through ResultRunnable, but only while connecting. A null result throws inside the
     * outer try and is only printed.
     */
    void handleConnectResult(String result) {
        try {
            if (result.equals("success")) {
                app.getApiClient().setSessionId(inputCode);
                try {
                    app.reportUserEvent(RemoteAction.ActiveHelp,
                            LoginSession.getInstance().getNickName(getContext()) + "#" +
                            LoginSession.getInstance().getAvatar());
                    app.getApiClient().setState(ConnectionState.Connecting);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (connecting) {
                    getActivity().runOnUiThread(new ResultRunnable(this, result));
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void showToast(String message) {
        ToastUtils.showToast(getContext(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from ConnectingActivity, by any result code, clears connecting and resets the
        // client state to None.
        if (requestCode == ConnectingActivity.RESULT_FINISHED) {
            connecting = false;
            app.getApiClient().setState(ConnectionState.None);
        } else if (requestCode == 1) {
            Log.i(TAG, "RemoteAct finish");
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "AssistanceFragment destroy");
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks StatusHandler to redraw the action button from the cached status code each time the
        // fragment resumes.
        if (statusHandler != null) {
            statusHandler.sendEmptyMessage(statusMessageWhat);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, which sets app; loadStatus needs app for its request queue.
        loadStatus();
    }

    /**
     * Without a token it marks the user logged out, shows a toast and sends no request. Otherwise
     * the GET result goes to StatusResponseListener, and any failure goes to StatusErrorListener.
     */
    final void loadStatus() {
        String token = AppPrefs.getToken(context);
        if (token == null || TextUtils.isEmpty(token)) {
            loggedIn = false;
            ToastUtils.showToast(context, "Login First Please!", Toast.LENGTH_SHORT);
            return;
        }
        loggedIn = true;
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, ApiUrlBuilder.getStatusUrl(context, token),
                new StatusResponseListener(this), new StatusErrorListener(this));
        app.getRequestQueue().add(stringRequest);
    }

    /**
     * Returns null and shows an "error" toast when ResponseValidator rejects the body; parse
     * exceptions also give null. A parsed status has its code committed synchronously under
     * "status_code", which StatusHandler and StatusClickListener read back.
     */
    final Status parseStatus(String response) {
        Status status = null;
        try {
            if (ResponseValidator.isValid(response)) {
                status = new Gson().fromJson(response, Status.class);
                if (status != null) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt("status_code", status.getStatus());
                    edit.commit();
                }
            } else {
                ToastUtils.showToast(context, "error", Toast.LENGTH_SHORT);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return status;
    }

}
