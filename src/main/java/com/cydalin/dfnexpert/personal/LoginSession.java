/*
 * Keeps the signed-in user's session in one shared instance, rebuilt from JSON strings stored
 * through AppPrefs. load parses the stored common-login, user-info and auth-register strings with
 * Gson into fields, and an empty string means nothing is stored, so that field becomes null.
 * isLoggedIn reads the stored strings directly, compares the login time plus the token lifetime
 * with the current time, and wipes both the stored strings and the fields when the session has
 * expired or is absent. The getters read only the fields, so they return empty or default values
 * until load has run.
 */
package com.cydalin.dfnexpert.personal;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cydalin.dfnexpert.personal.bean.AuthRegisterBean;
import com.cydalin.dfnexpert.personal.bean.CommonLoginBean;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.utils.AppPrefs;

public class LoginSession {

    private static final String TAG = LoginSession.class.getSimpleName();

    private static LoginSession instance;
    private UserInfoBean userInfo;
    private CommonLoginBean commonLogin;
    private AuthRegisterBean authRegister;

    private LoginSession() {
    }

    /**
     * The instance is created on the first call. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static LoginSession getInstance() {
        if (instance == null) {
            synchronized (LoginSession.class) {
                if (instance == null) {
                    instance = new LoginSession();
                }
            }
        }
        return instance;
    }

    /**
     * Each of the three stored strings is parsed on its own. An empty string resets the matching
     * field to null, so calling load again after clearSession drops stale beans.
     */
    public synchronized void load(Context ctx) {
        String common = AppPrefs.getCommonLoginJson(ctx);
        if (!"".equals(common)) {
            Gson gson = new Gson();
            commonLogin = gson.fromJson(common, CommonLoginBean.class);
        } else {
            commonLogin = null;
        }

        String userInfo = AppPrefs.getUserInfoJson(ctx);
        if (!"".equals(userInfo)) {
            Gson gson = new Gson();
            this.userInfo = gson.fromJson(userInfo, UserInfoBean.class);
        } else {
            this.userInfo = null;
        }

        String auth = AppPrefs.getAuthRegisterJson(ctx);
        if (!"".equals(auth)) {
            Gson gson = new Gson();
            authRegister = gson.fromJson(auth, AuthRegisterBean.class);
        } else {
            authRegister = null;
        }
    }

    /**
     * A common login takes precedence over an auth-register login. The result is "0" when neither
     * has been loaded, which makes isLoggedIn treat the token as having no lifetime.
     */
    public String getAccessTokenExpires() {
        String result = "0";
        if (commonLogin != null) {
            result = commonLogin.getAccess_token_expires();
        } else if (authRegister != null) {
            result = authRegister.getAccess_token_expires();
        }
        return result;
    }

    public boolean isLoggedIn(Context ctx) {

        // Login state comes from the stored strings, not from the fields, but the token lifetime
        // comes from the fields, so load should run first.
        boolean loggedIn = !"".equals(AppPrefs.getAuthRegisterJson(ctx)) || !"".equals(AppPrefs.getCommonLoginJson(ctx));
        boolean expired = true;
        Log.d(TAG, "--- --- 1");
        Log.d(TAG, "--- --- 2");
        if (loggedIn) {
            String loginTimestamp = AppPrefs.getLoginTimestamp(ctx);
            String accessTokenExpires = getAccessTokenExpires();
            Log.d(TAG, "--- --- 2  loginTimestamp : " + loginTimestamp + "  accessTokenExpires : " + accessTokenExpires);
            try {
                // Both values are in seconds. For example, a timestamp of 1000 and a lifetime of
                // 3600 count as expired once the current Unix time in seconds passes 4600.
                expired = Long.valueOf(loginTimestamp) + Long.valueOf(accessTokenExpires)
                        < (System.currentTimeMillis() / 1000);
            } catch (NumberFormatException e) {
                Log.d(TAG, e.toString());
                expired = true;
            }

            Log.d(TAG, "exipres ? " + expired);
            if (expired) {
                AppPrefs.clearLoginData(ctx);
                clearSession(ctx);
            }
        } else {
            Log.d(TAG, " no user info!");
            clearSession(ctx);
        }

        // A user is reported as logged in only when stored data exists and the token has not
        // expired.
        loggedIn = loggedIn && !expired;
        Log.d(TAG, "--- --- 4 " + loggedIn);
        return loggedIn;
    }

    /**
     * This checks the stored string rather than the parsed field, so it can be true before load
     * has run.
     */
    public boolean hasUserInfo(Context ctx) {
        return !"".equals(AppPrefs.getUserInfoJson(ctx));
    }

    public String getFirstName(Context ctx) {
        return userInfo != null ? userInfo.getFirstname() : "";
    }

    public String getLastName(Context ctx) {
        return userInfo != null ? userInfo.getLastname() : "";
    }

    public String getNickName(Context ctx) {
        return userInfo != null ? userInfo.getNickname() : "";
    }

    public String getAvatar() {
        return userInfo != null ? userInfo.getAvatar() : "";
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }


    /**
     * Writes back the same empty values that load and isLoggedIn read as "absent", and resets the
     * timestamp to "0".
     */
    public void clearSession(Context ctx) {
        AppPrefs.setCommonLoginJson(ctx, "");
        AppPrefs.setUserInfoJson(ctx, "");
        AppPrefs.setAuthRegisterJson(ctx, "");
        AppPrefs.setLoginTimestamp(ctx, "0");
        AppPrefs.setLoginExtra(ctx,"");
        userInfo = null;
        commonLogin = null;
        authRegister = null;
    }
}
