/*
 * Each public method names an API path and its query pairs, and build turns them into one signed
 * address. The query holds the client id, the current time in seconds, the caller's pairs in
 * order, and then the signature. Tokens and ids are read from AppPrefs when the method is called.
 * A null value is left out of the URL.
 */
package com.cydalin.utils;

import android.content.Context;

import com.cydalin.dfnexpert.AppState;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.personal.bean.UserInfoBean;
import com.cydalin.dfnlibrary.DfnClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the addresses of the account and expert API. The base address comes from the settings
 * (api.base); every request carries the app's client id and a timestamp and is signed with
 * SignUtils over all its parameters.
 */
public class ApiUrlBuilder {
    static final String CLIENT_ID = "dfn_expert_android";
    static final String CLIENT_SECRET = "5f415233203236861b856a8224f562f5";

    /**
     * keyValues alternates keys and values. Keys are cast to String. Values can be any object and
     * become text through String.valueOf.
     */
    private static String build(String path, Object... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("client_id", CLIENT_ID);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The test i + 1 < length drops a last key that has no value after it.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A null value leaves out its key completely; no empty parameter is sent.
            if (keyValues[i + 1] != null) {
                // Values are percent-encoded before signing, so the signature covers the text
                // exactly as it appears in the URL. If a key is given twice, it stays in its first
                // position but takes the later value.
                params.put((String) keyValues[i], encode(String.valueOf(keyValues[i + 1])));
            }
        }
        // The signature is added after all other pairs. It is not part of what it signs, and it
        // comes last in the query.
        params.put("sign", SignUtils.signParams(CLIENT_ID, CLIENT_SECRET, params));
        // The path is appended to api.base with nothing between them, so api.base must end with a
        // slash. For example, build("member/info", "member_id", "42") gives api.base +
        // member/info?client_id=…&timestamp=T&member_id=42&sign=S.
        StringBuilder url = new StringBuilder(DfnClient.current().getSetting("api.base")).append(path);
        // LinkedHashMap keeps insertion order. The first pair gets '?' and every later pair gets
        // '&'.
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the catch exists only for the checked
            // exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String buildTokenUrl(Context context) {
        return build("oauth/request_token");
    }

    public static String buildLoginUrl(Context context, String email, String password) {
        // Each token is read when the method is called. If it is null, build leaves it out.
        return build("oauth/login", "request_token", AppPrefs.getRequestToken(context),
                "email", email, "password", password);
    }

    public static String buildLogoutUrl(Context context) {
        return build("oauth/logout", "access_token", AppPrefs.getAccessToken(context));
    }

    public static String buildRegisterUrl(Context context, String email, String password,
                                          String firstname, String lastname) {
        return build("member/register", "request_token", AppPrefs.getRequestToken(context),
                "email", email, "password", password, "firstname", firstname, "lastname", lastname);
    }

    public static String buildChangePasswordUrl(Context context, String oldPassword, String newPassword) {
        return build("member/password", "access_token", AppPrefs.getAccessToken(context),
                "request_token", AppPrefs.getRequestToken(context),
                "old_password", oldPassword, "new_password", newPassword);
    }

    /** Saves the signed-in user's names; the answer is the profile. */
    public static String buildInfoUpdateUrl(Context context, String firstname, String lastname) {
        return build("member/update", "access_token", AppPrefs.getAccessToken(context),
                "firstname", firstname, "lastname", lastname);
    }

    /** Signs in with a Facebook or Twitter account (type "facebook" or "twitter"). */
    public static String buildThirdLoginUrl(Context context, String type, String thirdPartyId,
                                            String firstname, String lastname) {
        return build("oauth/third_login", "type", type, "third_id", thirdPartyId,
                "firstname", firstname, "lastname", lastname);
    }

    /** The signed-in user's profile. */
    public static String buildInfoGetUrl(Context context) {
        return build("member/info", "access_token", AppPrefs.getAccessToken(context));
    }

    public static String buildInfoGetByIdUrl(Context context, String memberId) {
        // buildInfoGetUrl uses the same path but asks with an access token. This one asks by
        // member id.
        return build("member/info", "member_id", memberId);
    }

    public static String getTempMemberIdUrl(Context context) {
        return build("member/tmp_id", "device_id", AppPrefs.getStoredDeviceId(context));
    }

    /** The IM identifier and signature of the stored member id. */
    public static String getImInfoUrl(Context context) {
        return build("im/info", "member_id", AppPrefs.getMemberId(context));
    }

    public static String buildImAuthUrl(Context context) {
        // Gives the same address as getImInfoUrl: im/info with the stored member id.
        return getImInfoUrl(context);
    }

    public static String getStatusUrl(Context context, String memberId) {
        return build("expert/status", "member_id", memberId);
    }

    public static String buildExpertHistoryUrl(Context context, int page, int pageSize, String orderBy,
                                               String order, boolean asExpert) {
        // asExpert is sent as 1 or 0. page and page_size are sent as decimal text.
        return build("expert/history", "access_token", AppPrefs.getAccessToken(context),
                "page", page, "page_size", pageSize, "order_by", orderBy, "order", order,
                "as_expert", asExpert ? 1 : 0);
    }

    public static String buildExpertUseUrl(Context context, String memberId, String remoteMemberId,
                                           String loginName, String accessToken, long flow,
                                           String statusCode, String requestToken) {
        // The session's length in seconds and its start in epoch seconds, as the remote control
        // screen stored them before asking for the data flow.
        AppState session = ((ExpertApplication) context.getApplicationContext()).getApiClient();
        // Dividing getStartTime by 1000 shows that it holds milliseconds. The application context
        // must be an ExpertApplication, or the cast throws. loginName is sent as the email
        // parameter.
        return build("expert/use", "member_id", memberId, "remote_member_id", remoteMemberId,
                "email", loginName, "access_token", accessToken, "flow", flow,
                "status_code", statusCode, "request_token", requestToken,
                "duration", session.getDuration(), "start_date", session.getStartTime() / 1000);
    }

    /** The application form's fields go in the request body. */
    public static String buildExpertUpdateUrl(Context context, UserInfoBean experter, String requestToken) {
        // experter must not be null, because its member id is read here.
        return build("expert/update", "member_id", experter.getMember_id(),
                "access_token", AppPrefs.getAccessToken(context), "request_token", requestToken);
    }

    /** The countries and languages of the expert application. */
    public static String buildInfoUrl(Context context) {
        return build("expert/info");
    }

    /** The avatar and store photo uploads (multipart bodies) of the signed-in member. */
    public static String buildAvatarUploadUrl(Context context) {
        return build("expert/upload_avatar", "access_token", AppPrefs.getAccessToken(context));
    }

    public static String buildPictureUploadUrl(Context context) {
        return build("expert/upload_picture", "access_token", AppPrefs.getAccessToken(context));
    }

    public static String buildExpertDetailUrl(Context context, String memberId) {
        return build("expert/detail", "member_id", memberId);
    }
}
