package com.cydalin.dfnexpert.experter;

import android.content.Context;

import com.cydalin.dfnexpert.StandIns;
import com.cydalin.utils.ApiUrlBuilder;
import com.cydalin.utils.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.AccountApi;

/** A new account at the API stand-in, signed in as the splash's sign-in leaves the app. */
public final class ExpertAccounts {
    private ExpertAccounts() {
    }

    public static AccountApi.Account signIn(Context app) throws Exception {
        AccountApi.Account account = StandIns.api().accounts.addAccount(
                "expert" + System.nanoTime() + "@example.com", "secret123", "Grace", "Hopper");
        AppPrefs.saveRequestToken(app, json(get(ApiUrlBuilder.buildTokenUrl(app)), "request_token"));
        String login = get(ApiUrlBuilder.buildLoginUrl(app, account.email, account.password));
        AppPrefs.saveLoginInfo(app, login);
        AppPrefs.saveLoginTime(app, String.valueOf(System.currentTimeMillis() / 1000));
        AppPrefs.saveAccessToken(app, json(login, "access_token"));
        AppPrefs.loginIm(app, account.memberId);
        AppPrefs.saveUserInfo(app, get(ApiUrlBuilder.buildInfoGetByIdUrl(app, account.memberId)));
        return account;
    }

    /**
     * A missing key makes get return null, so getAsString then throws a NullPointerException.
     */
    private static String json(String json, String key) {
        return new Gson().fromJson(json, JsonObject.class).get(key).getAsString();
    }

    /**
     * An HTTP error status surfaces as an IOException from openStream, and the body is decoded as
     * UTF-8.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
