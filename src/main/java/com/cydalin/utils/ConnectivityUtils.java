package com.cydalin.utils;

import android.content.Context;

/**
 * Whether the device has a connected network.
 */
public class ConnectivityUtils {
    public static boolean isConnected(Context context) {
        return DeviceUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
