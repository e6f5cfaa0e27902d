/*
 * Shows a toast from a ready string or from a string resource. showStringToast resolves the
 * resource and then defers to showToast.
 */
package com.cydalin.dfnexpert.custom;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showStringToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }
}
