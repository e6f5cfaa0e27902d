/*
 * Receives remote-session callbacks from the connection library and relays each one to the UI as
 * an Android Message. Results go to one of three handlers held in the shared AppState: the main
 * handler, the request handler (preferred over main for the help answers and user validation), or
 * the screen-control handler, which is skipped when unset. Some callbacks first store data in
 * AppState or on the client, such as screen size, session id and remote member id. GetControlData
 * starts two chained network requests, fetching a token and then recording the control session
 * with the server, and saves a failed record locally when recording does not succeed.
 */
package com.cydalin.dfnexpert.wsserver;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.AppState;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.RemoteMessageType;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.dfnexpert.personal.bean.RequestTokenBean;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.dfnlibrary.SSConnect.ExpertCallBack;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.cydalin.utils.DeviceUtils;

import org.json.JSONTokener;

public class ActionModule implements ExpertCallBack {
    private final String LOGTAG = "ActionModule";
    private int lastDownx;
    private int lastDowny;
    private String touchdownx;
    private String touchdowny;
    private AppState config;
    ExpertApplication app;

    public ActionModule(ExpertApplication app, AppState config) {
        this.app = app;
        this.config = config;
    }

    @Override
    public void MNumberFromServer(String from, String data) {
    }

    @Override
    public void RemoteMemberID(String from, String data) {
        // Stored on the client; recordControl later reads it back both for the record URL and for
        // any failed record it saves.
        app.getClient().setRemoteMemberId(data);
    }

    @Override
    public void DeviceResolution(String from, String data) {
        if (data == null) {
            return;
        }
        // For "1080x1920" width is 1080 and height 1920; trim also accepts "1080 x 1920", and
        // extra parts such as in "1x2x3" are ignored. Null, a single part or non-numbers return
        // without touching config.
        String[] resolution = data.split("x");
        if (resolution.length < 2) {
            return;
        }
        int width;
        int height;
        try {
            width = Integer.parseInt(resolution[0].trim());
            height = Integer.parseInt(resolution[1].trim());
        } catch (NumberFormatException e) {
            return;
        }
        // The size is stored before the message is sent, because the message carries no payload
        // and the handler has to read the size from AppState.
        config.setRemoteScreenWidth(width);
        config.setRemoteScreenHeight(height);

        Message message = new Message();
        message.what = RemoteMessageType.NotifyRemoteDeviceResolution.getCode();
        if (config.getScreenControlHandler() != null) {
            config.getScreenControlHandler().sendMessage(message);
        }
    }

    @Override
    public void ActiveDisconnectRemoteHelp(String from, String data) {
        Message message = new Message();
        message.what = RemoteMessageType.ControlledTerminalDisconnectRemoteHelp.getCode();
        // The main handler is used without a null check, so it must be set before this callback
        // arrives. A second Message is built for the screen handler because one Message cannot be
        // queued twice.
        config.getMainHandler().sendMessage(message);

        if (config.getScreenControlHandler() != null) {
            Message msg = new Message();
            msg.what = RemoteMessageType.ControlledTerminalDisconnectRemoteHelp.getCode();
            config.getScreenControlHandler().sendMessage(msg);
        }
    }

    @Override
    public void ResponseConfirmActiveHelp(String from, String data) {
        // The session id is taken from the sender, not from data.
        config.setSessionId(from);
        Message message = new Message();
        message.what = RemoteMessageType.RemoteClientAcceptControl.getCode();

        // Goes to the request handler when one is registered, otherwise to the main handler; the
        // refuse, not-supported and validate callbacks route the same way.
        if (config.getRequestHandler() != null) {
            config.getRequestHandler().sendMessage(message);
        } else {
            config.getMainHandler().sendMessage(message);
        }
        // After acceptance, reports a RemoteMemberID event carrying this device's client id.
        app.reportUserEvent(RemoteAction.RemoteMemberID, AppPrefs.getClientId(app.getApplicationContext()));
    }

    @Override
    public void ResponseRefuseActiveHelp(String from, String data) {
        Message message = new Message();
        message.what = RemoteMessageType.RemoteClientRefuseControl.getCode();

        if (config.getRequestHandler() != null) {
            config.getRequestHandler().sendMessage(message);
        } else {
            config.getMainHandler().sendMessage(message);
        }
    }

    @Override
    public void ResponseNotSupportActiveHelp(String from, String data) {
        Message message = new Message();
        message.what = RemoteMessageType.RemoteClientNotSupportControl.getCode();

        if (config.getRequestHandler() != null) {
            config.getRequestHandler().sendMessage(message);
        } else {
            config.getMainHandler().sendMessage(message);
        }
    }

    @Override
    public void RtspUrlControlled(String from, String data) {
        try {
            // Blocks the calling thread for 3 s, then hands the URL to the handler's looper. An
            // interrupt drops the URL silently.
            Thread.sleep(3000);
            Message message = new Message();
            message.what = RemoteMessageType.RtspUrl.getCode();

            Bundle bundle = new Bundle();
            // The receiver reads the URL under the key "rtspurl"; when no screen handler is set,
            // the URL is only logged and dropped.
            bundle.putString("rtspurl", data);
            message.setData(bundle);
            if (config.getScreenControlHandler() != null) {
                config.getScreenControlHandler().sendMessage(message);
            } else {
                Log.i(LOGTAG, "the screencontrol has not initial!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!SS");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void RequestHelp(String from, String data) {
        Message message = new Message();
        message.what = RemoteMessageType.RequstRemoteControl.getCode();
        Bundle bundleNew = new Bundle();
        bundleNew.clear();
        // The main handler reads the requester id under "remoteuserid"; here, unlike the
        // request-handler cases, no fallback exists.
        bundleNew.putString("remoteuserid", data);
        message.setData(bundleNew);

        config.getMainHandler().sendMessage(message);
    }

    @Override
    public void GetRemoteMemberID(String from, String data) {
        Message message = new Message();
        message.what = RemoteMessageType.GetRemoteMemberID.getCode();
        Bundle bundleNew = new Bundle();
        bundleNew.clear();
        bundleNew.putString("remotememberid", data);
        message.setData(bundleNew);
        config.getMainHandler().sendMessage(message);
    }

    @Override
    public void GetControlData(String from, String data) {
        if (data == null) {
            return;
        }
        // Expects "FLOW#ORDER", e.g. "120#7" gives flowcount 120 and orderId 7. orderId is only
        // validated.
        final String[] controlData =data.split("#");
        // Inputs such as "120" or "" yield fewer than two parts and return before any request is
        // made.
        if (controlData.length < 2) {
            return;
        }
        final long flowcount;
        final long orderId;
        try {
            // No trimming here, so " 120#7" fails to parse and the whole callback is dropped.
            flowcount = Long.parseLong(controlData[0]);
            orderId = Long.parseLong(controlData[1]);
        } catch (NumberFormatException e) {
            return;
        }
        // First request: fetch a request token. Only a response that ResponseValidator accepts
        // goes on to recordControl; the error listener is empty, so a failed token fetch records
        // nothing and saves nothing.
        String urlStr = ApiUrlBuilder.buildTokenUrl(app.getApplicationContext());
        StringRequest getTokenRequest = new StringRequest(
                Request.Method.GET, urlStr,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ResponseValidator.isValidResponse(response)) {
                    // Gson maps the response body onto RequestTokenBean, and only its request
                    // token is used.
                    String token = (new Gson()).fromJson(response, RequestTokenBean.class).getRequest_token();
                    recordControl(flowcount, token);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        app.getClient().getRequestQueue().add(getTokenRequest);
    }

    /**
     * Builds and sends the record request for one control session; flowcount is captured by the
     * listeners so a failed record can be saved with it.
     */
    final void recordControl(final long flowcount, String token){
        SharedPreferences preferences = app.getApplicationContext().getSharedPreferences("shaerd_file_name",Activity.MODE_PRIVATE);
        // A missing status_code gives -2, which goes into the URL as the string "-2".
        int statusCode = preferences.getInt("status_code", -2);

        String recordControlUrl = ApiUrlBuilder.buildExpertUseUrl(app.getApplicationContext(),
                AppPrefs.getClientId(app.getApplicationContext()),
                app.getClient().getRemoteMemberId(),
                app.getApiClient().getLoginName(),
                app.getApiClient().getLoginToken(),
                flowcount,
                String.valueOf(statusCode),
                token);
        // the URL carries the request token, so it is not logged
        Log.d("GetControlData","url built");
        StringRequest recordHistoryRequest = new StringRequest(Request.Method.GET, recordControlUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseJson) {

                Log.d("RecordHistory", "onResponse : " + responseJson);
                // Any response DeviceUtils accepts counts as success and nothing is stored; the
                // JSONTokener result is discarded.
                if (DeviceUtils.isValidValue(responseJson)) {
                    try {
                        new JSONTokener(responseJson);
                        Log.d("RecordHistory", "Record success");
                    } catch (Exception e) {

                    }
                } else {
                    // A rejected response and a network error both save the same failed record:
                    // expert id, login token and name, flowcount, client id and remote member id.
                    app.getApiClient().getHistoryDao().saveFailedRecord(app.getApiClient().getExpertId(), app.getApiClient().getLoginToken(), app.getApiClient().getLoginName(), flowcount, AppPrefs.getClientId(app.getApplicationContext()), app.getClient().getRemoteMemberId());
                    Log.d("RecordHistory", "record error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                app.getApiClient().getHistoryDao().saveFailedRecord(app.getApiClient().getExpertId(), app.getApiClient().getLoginToken(), app.getApiClient().getLoginName(), flowcount, AppPrefs.getClientId(app.getApplicationContext()), app.getClient().getRemoteMemberId());
                Log.d("RecordHistory", "record error");
            }
        });
        app.getClient().getRequestQueue().add(recordHistoryRequest);
    }

    @Override
    public void ValidateUser(String from, String data) {
        Message message = new Message();
        message.what = RemoteMessageType.ValidateUser.getCode();
        Bundle bundleNew = new Bundle();
        bundleNew.clear();
        bundleNew.putString("validateresult", data);
        message.setData(bundleNew);

        if (config.getRequestHandler() != null) {
            config.getRequestHandler().sendMessage(message);
        } else {
            config.getMainHandler().sendMessage(message);
        }
    }

    @Override
    public void RtspUrlControlAudio(String from, String data) {
        try {
            // Same 3-second wait as RtspUrlControlled; the receiver reads the URL under
            // "audiourl".
            Thread.sleep(3000);
            Message message = new Message();
            message.what = RemoteMessageType.RtspUrlControlAudio.getCode();

            Bundle bundle = new Bundle();
            bundle.putString("audiourl", data);
            message.setData(bundle);
            if (config.getScreenControlHandler() != null) {
                config.getScreenControlHandler().sendMessage(message);
            } else {
                Log.i(LOGTAG, "the screencontrol has not initial!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!SS");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void GetMCodeByImID(String from, String data) {
        try {
            Message message = new Message();
            message.what = RemoteMessageType.GetMCodeByImID.getCode();
            Bundle bundleNew = new Bundle();
            bundleNew.clear();
            bundleNew.putString("mcode", data);
            message.setData(bundleNew);

            if (config.getRequestHandler() != null) {
                // Handled on the request handler's own thread, which may show a toast and finish
                // the screen. Nothing is delivered when no request handler is set.
                config.getRequestHandler().sendMessage(message);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void SendScreenRotation(String from, String data) {
        try {
            Message message = new Message();
            message.what = RemoteMessageType.TargetScreenRotation.getCode();
            Bundle bundleNew = new Bundle();
            bundleNew.clear();
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // or null, gives false.
            bundleNew.putBoolean("TargetRotation", Boolean.parseBoolean(data));
            message.setData(bundleNew);
            if (config.getScreenControlHandler() != null) {
                config.getScreenControlHandler().sendMessage(message);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void ResponseInActiveHelp(String from, String data) {
        Message message = new Message();
        message.what = RemoteMessageType.ResponseInActiveHelp.getCode();
        // Checks the main handler for null before sending; the message has no payload.
        if (config.getMainHandler() != null) {
            config.getMainHandler().sendMessage(message);
        }
    }


}
