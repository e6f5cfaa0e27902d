/*
 * Wraps MobclickAgent in one shared instance. init must run after DfnClient.create, because init
 * and both logEvent forms take their context from DfnClient.current(). Before init, logEvent and
 * onEvent do nothing.
 */
package com.cydalin.utils;

import com.cydalin.dfnlibrary.DfnClient;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's usage events, counted through Umeng's MobclickAgent. Events before init are dropped.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    /**
     * Only init sets this, and the logEvent calls check it.
     */
    private boolean started;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void init(String appKey, String versionName) {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
                DfnClient.current().getContext(), appKey, versionName));
        started = true;
    }

    /** Counts this device under the analytics profile "device". */
    public void setDeviceId(String deviceId) {
        // This call does not check started, so it reaches MobclickAgent even before init.
        MobclickAgent.onProfileSignIn("device", deviceId);
    }

    public void logEvent(String eventId) {
        if (started) {
            MobclickAgent.onEvent(DfnClient.current().getContext(), eventId);
        }
    }

    public void logEvent(String eventId, String label) {
        if (started) {
            MobclickAgent.onEvent(DfnClient.current().getContext(), eventId, label);
        }
    }

    public void onEvent(String eventId) {
        logEvent(eventId);
    }
}
