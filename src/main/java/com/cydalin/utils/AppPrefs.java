/*
 * Keeps the app's account, session and device values as strings in one private preferences file,
 * always reached through the application context. Every read returns the empty string for a key
 * never written, and every write commits synchronously, so a read straight after a write sees the
 * new value. Several public names are aliases for one shared key, so a value saved under one name
 * reads back under the other. loginIm writes the member id under two keys before it notifies the
 * one registered callback. clearLoginData drops the session keys in a single edit.
 */
package com.cydalin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored account and device values, in one preferences file. Where several names save
 * and read one value, they share one key.
 */
public class AppPrefs {
    /**
     * Renaming this file leaves every value stored under the old name unread, so all of them would
     * then read back empty.
     */
    private static final String FILE = "dfn_prefs";
    private static final String DEVICE_ID = "device_id";
    private static final String MEMBER_ID = "member_id";
    /** The member id of the signed-in user; empty while signed out. */
    private static final String TOKEN = "token";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REQUEST_TOKEN = "request_token";
    private static final String COMMON_LOGIN = "common_login_json";
    private static final String AUTH_REGISTER = "auth_register_json";
    private static final String USER_INFO = "user_info_json";
    private static final String LOGIN_TIMESTAMP = "login_timestamp";
    private static final String LOGIN_EXTRA = "login_extra";
    private static final String IM_ID = "im_id";
    private static final String IM_SIGN = "im_sign";

    /**
     * Static and process-wide: a second registerCallback replaces the first, and it stays null
     * until one is registered, which loginIm checks.
     */
    private static Callback callback;

    /**
     * Any Context, an activity or a service alike, resolves to the same file because the lookup
     * goes through the application context.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // With the empty default, a caller cannot tell a missing key from a stored empty string;
        // after clearLoginData the removed keys read back as empty.
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // commit() writes the file before it returns, so the calling thread waits until the value
        // is on disk.
        prefs(context).edit().putString(key, value).commit();
    }

    /** The callback is told each time a signed-in member id is stored by loginIm. */
    public static void registerCallback(Callback callback) {
        AppPrefs.callback = callback;
    }

    /** Stores the signed-in member id and starts the IM sign-in through the registered callback. */
    public static void loginIm(Context context, String memberId) {
        // Both keys are written before the callback runs, so a callback that reads getToken or
        // getMemberId sees the new id.
        put(context, TOKEN, memberId);
        saveMemberId(context, memberId);
        if (callback != null) {
            callback.notifyDone();
        }
    }

    public static String getToken(Context context) {
        return get(context, TOKEN);
    }

    public static String getMemberId(Context context) {
        return get(context, MEMBER_ID);
    }

    public static void saveMemberId(Context context, String memberId) {
        put(context, MEMBER_ID, memberId);
    }

    /** This app's member id, as the API and the helped device know it. */
    public static String getClientId(Context context) {
        return getMemberId(context);
    }

    public static String getStoredDeviceId(Context context) {
        return get(context, DEVICE_ID);
    }

    public static void setStoredDeviceId(Context context, String deviceId) {
        put(context, DEVICE_ID, deviceId);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        setStoredDeviceId(context, deviceId);
    }

    public static String getAccessToken(Context context) {
        return get(context, ACCESS_TOKEN);
    }

    public static void saveAccessToken(Context context, String accessToken) {
        put(context, ACCESS_TOKEN, accessToken);
    }

    public static String getRequestToken(Context context) {
        return get(context, REQUEST_TOKEN);
    }

    public static void setRequestToken(Context context, String requestToken) {
        put(context, REQUEST_TOKEN, requestToken);
    }

    public static void saveRequestToken(Context context, String requestToken) {
        setRequestToken(context, requestToken);
    }

    public static String getCommonLoginJson(Context context) {
        return get(context, COMMON_LOGIN);
    }

    public static void setCommonLoginJson(Context context, String json) {
        put(context, COMMON_LOGIN, json);
    }

    public static void saveLoginInfo(Context context, String json) {
        setCommonLoginJson(context, json);
    }

    public static void saveLoginResponse(Context context, String json) {
        setCommonLoginJson(context, json);
    }

    public static String getAuthRegisterJson(Context context) {
        return get(context, AUTH_REGISTER);
    }

    public static void setAuthRegisterJson(Context context, String json) {
        put(context, AUTH_REGISTER, json);
    }

    public static String getUserInfoJson(Context context) {
        return get(context, USER_INFO);
    }

    public static void setUserInfoJson(Context context, String json) {
        put(context, USER_INFO, json);
    }

    public static void saveUserInfo(Context context, String json) {
        setUserInfoJson(context, json);
    }

    public static String getLoginTimestamp(Context context) {
        return get(context, LOGIN_TIMESTAMP);
    }

    public static void setLoginTimestamp(Context context, String seconds) {
        put(context, LOGIN_TIMESTAMP, seconds);
    }

    public static void saveLoginTime(Context context, String seconds) {
        setLoginTimestamp(context, seconds);
    }

    public static void setLoginExtra(Context context, String extra) {
        put(context, LOGIN_EXTRA, extra);
    }

    public static void saveImId(Context context, String imId) {
        put(context, IM_ID, imId);
    }

    public static void saveImSign(Context context, String imSign) {
        put(context, IM_SIGN, imSign);
    }

    /** Signs out: every value of the signed-in session goes; the device and member ids stay. */
    public static void clearLoginData(Context context) {
        // All removals share one editor and one commit, so the file never keeps only part of the
        // session; DEVICE_ID, MEMBER_ID, IM_ID and IM_SIGN are not in the list and survive
        // sign-out.
        prefs(context).edit().remove(TOKEN).remove(ACCESS_TOKEN).remove(REQUEST_TOKEN)
                .remove(COMMON_LOGIN).remove(AUTH_REGISTER).remove(USER_INFO)
                .remove(LOGIN_TIMESTAMP).remove(LOGIN_EXTRA).commit();
    }
}
