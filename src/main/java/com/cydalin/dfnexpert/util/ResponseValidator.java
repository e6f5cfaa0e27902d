package com.cydalin.dfnexpert.util;

import android.text.TextUtils;
import android.util.Patterns;

import com.cydalin.utils.DeviceUtils;

/**
 * Checks of the API's answers and of typed e-mail addresses. The API answers a failure with an
 * "error" field, so an answer counts as a success when it is not empty and holds no "error".
 */
public class ResponseValidator {
    public static boolean isValid(String response) {
        return DeviceUtils.isValidValue(response);
    }

    public static boolean isSuccess(String response) {
        return isValid(response);
    }

    public static boolean isValidResponse(String response) {
        return isValid(response);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
