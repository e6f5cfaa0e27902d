package com.cydalin.dfnlibrary;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cydalin.dfnlibrary.SSConnect.CmdEngine;
import com.cydalin.dfnlibrary.b.MemberIdFetcher;
import com.cydalin.utils.DeviceUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * The app's client of the remote-assistance service: one command connection (CmdEngine, which
 * every facet below reaches), a request queue for the API, and the settings that name the
 * servers.
 */
public class DfnClient {
    public static volatile boolean remoteControlling;
    private static long trafficBytes;
    private static DfnClient current;

    private final Context context;
    private final Properties settings;
    private final CmdEngine engine;
    private final RequestQueue requestQueue;
    private boolean debugMode;
    private MemberIdFetcher memberIdFetcher;
    private String remoteMemberId = "";
    private String controlIp;
    private int controlPort;
    private String liveIp;
    private int livePort;
    private String im;

    private DfnClient(Context context, Properties settings) {
        this.context = context.getApplicationContext();
        this.settings = settings;
        requestQueue = Volley.newRequestQueue(this.context);
        engine = new CmdEngine(settings.getProperty("command.host"),
                Integer.parseInt(settings.getProperty("command.port", "0").trim()), this.context);
    }

    /**
     * Reads the settings (key=value lines: command.host, command.port, api.base, config.base,
     * app.key, feedback.identify), connects to the command server and starts the endpoint config
     * fetch.
     */
    public static DfnClient create(Context context, String config) {
        Properties settings = new Properties();
        try {
            settings.load(new StringReader(config));
        } catch (IOException ignored) {
        }
        current = new DfnClient(context, settings);
        DeviceUtils.fetchConfigAsync(current);
        return current;
    }

    /** The client that create made last, or null before that. */
    public static DfnClient current() {
        return current;
    }

    public static synchronized void addTrafficBytes(long count) {
        trafficBytes += count;
    }

    public String getSetting(String key) {
        return settings.getProperty(key, "").trim();
    }

    public Context getContext() {
        return context;
    }

    public CmdEngine getServer() {
        return engine;
    }

    public CmdEngine getReporter() {
        return engine;
    }

    public CmdEngine getSender() {
        return engine;
    }

    public CmdEngine getRemoteClient() {
        return engine;
    }

    public CmdEngine getNetwork() {
        return engine;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public boolean isNetworkConnected() {
        return DeviceUtils.isNetworkConnected(context);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMemberIdFetcher(MemberIdFetcher memberIdFetcher) {
        this.memberIdFetcher = memberIdFetcher;
    }

    public String getAppKey() {
        return getSetting("app.key");
    }

    /** The IM identifier of the feedback account. */
    public String getFeedbackIdentify() {
        return getSetting("feedback.identify");
    }

    public String getRemoteMemberId() {
        return remoteMemberId;
    }

    public void setRemoteMemberId(String remoteMemberId) {
        this.remoteMemberId = remoteMemberId;
    }

    /** The endpoint config is fetched while a config address is set and none has been applied. */
    public boolean shouldUpdateConfig() {
        return !TextUtils.isEmpty(getSetting("config.base")) && controlIp == null;
    }

    public void setControlIp(String controlIp) {
        this.controlIp = controlIp;
    }

    public void setControlPort(int controlPort) {
        this.controlPort = controlPort;
    }

    public void setLiveIp(String liveIp) {
        this.liveIp = liveIp;
    }

    public void setLivePort(int livePort) {
        this.livePort = livePort;
    }

    public void setIm(String im) {
        this.im = im;
    }
}
