/*
 * Runs the command channel. Each decoded line from SuperEngineBase's read loop is parsed here,
 * then either dispatched by reflection to the registered callback or handled as a login, redirect
 * or heartbeat. A Welcome starts a login with encoded device details, or a ReLogin after a
 * reconnect. The MNumberFromServer reply sets the member number that every engine shares and
 * persists the device id. Without setCallBack, only the built-in cases run.
 */
package com.cydalin.dfnlibrary.SSConnect;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.cydalin.dfnlibrary.ConnectionGuard;
import com.cydalin.dfnlibrary.RemoteAction;
import com.cydalin.utils.AppPrefs;
import com.cydalin.utils.DeviceUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class CmdEngine
        extends SuperEngineBase {
    private String deviceId;
    private String loginInfo;
    /**
     * Callback methods keyed by name; with overloads or repeated setCallBack calls, the first
     * method cached under a name is kept.
     */
    private HashMap<String, Method> methodCache = new HashMap<>();
    private final String clientSign = "ClientSign";
    private CommonCallBack callBack;
    private Context context;
    private ConnectionGuard guard = new ConnectionGuard(false);

    public String getMemberNumber() {
        return memberNumber;
    }

    public CmdEngine(String host, int port, Context context) {
        super(host, port, RemoteAction.Heartbeat);
        this.logTag = "SuperCmdEngine";
        this.deviceId = AppPrefs.getStoredDeviceId(context);
        if (this.deviceId.equals("")) {
            this.deviceId = "null";
        }
        // The login string is the MAC address, device id and stored id joined by commas and
        // Base64-encoded; sendCommand then encodes the whole line again.
        this.loginInfo = (DeviceUtils.getMacAddress(context) + "," + DeviceUtils.getDeviceId(context) + "," + this.deviceId);
        this.loginInfo = Base64.encodeToString(this.loginInfo.getBytes(), Base64.DEFAULT);
        this.context = context;
    }

    /**
     * Registers the callback; incoming commands are dispatched by name to its methods.
     */
    public void setCallBack(CommonCallBack callBack) {
        this.callBack = callBack;
        for (Method method : this.callBack.getClass().getMethods()) {
            if (!this.methodCache.containsKey(method.getName())) {
                this.methodCache.put(method.getName(), method);
            }
        }
    }

    @Override
    protected void onMessage(String message) {
        super.onMessage(message);
        handleLine(message);
    }

    private void handleLine(String value) {
        try {
            if (value.contains("Welcome")) {
                if (value.contains(":")) {
                    String[] ports = value.split(":");
                    if (ports.length > 1) {
                        // Because contains is used, Welcome:9001 lands here and moves the engine
                        // to port 9001. Clearing the flag after reconnect() undoes the true that
                        // close() sets once a member number exists, so the new connection's
                        // Welcome sends QueryMNumber rather than ReLogin.
                        this.port = Integer.parseInt(ports[1]);
                        reconnect();
                        this.reconnect = false;
                    }
                } else {
                    // A first connection waits two seconds and requests a member number with the
                    // login string; after a reconnect, ReLogin resumes the session with the known
                    // member number.
                    if (!this.reconnect) {
                        Thread.sleep(2000L);
                        super.sendCommand(RemoteAction.QueryMNumber.getCode(), this.loginInfo);
                    } else {
                        super.sendCommand(RemoteAction.ReLogin.getCode(), getMemberNumber());
                        this.reconnect = false;
                    }
                }
            } else {
                // The expected shape is Action=flag,memberID,data. For example,
                // MNumberFromServer=false,000000,123456,abc gives memberID 000000, data 123456 and
                // values[3] abc; any text after a second '=' is dropped.
                String[] msgs = value.split("=");
                if (msgs.length > 1) {
                    RemoteAction cmdObj = RemoteAction.fromName(msgs[0]);
                    if (msgs[1].contains(",")) {
                        String[] values = msgs[1].split(",");
                        if (values.length < 3) {
                            Log.i(this.logTag, "invalidate instruction");
                        } else {

                            String memberID = values[1];
                            String data = values[2];

                            Method method = null;
                            try {
                                String cmd = cmdObj.toString();
                                // A callback method named like one of the built-in cases below
                                // takes precedence over that case.
                                if (this.methodCache.containsKey(cmd)) {
                                    method = this.methodCache.get(cmd);
                                }
                                if (method != null) {
                                    method.invoke(this.callBack, new Object[]{memberID, data});
                                    if (cmdObj == RemoteAction.MNumberFromServer) {
                                        // This is set before values[3] is read, so a three-field
                                        // reply still updates the member number, then fails into
                                        // the catch below without storing a device id.
                                        memberNumber = data;
                                        this.deviceId = values[3];
                                        if (AppPrefs.getStoredDeviceId(this.context) != this.deviceId) {
                                            AppPrefs.setStoredDeviceId(this.context, this.deviceId);
                                        }
                                    }
                                } else {
                                    switch (cmdObj) {
                                        case CLIENT_SEND_BLOB_TO_CLIENT:
                                            Log.i("收到了客户端" + memberID + "发来的图片", data.length() + "个字节");
                                            break;
                                        case GetAllUsers:
                                            data.split("-");
                                            break;
                                        case DataHeartbeat:
                                        case Heartbeat:
                                            // Each heartbeat reply adds back the retry that
                                            // KeepAliveThread spends on each send.
                                            this.retryCount += 1;
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
