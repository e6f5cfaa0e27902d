/*
 * Static helpers for device identity, permissions, connectivity and keyboard handling, plus two
 * network entry points. fetchConfigAsync runs DaemonConfigTask on a new thread, and requestIminfo
 * queues a Volley GET whose two listeners only log. getMacAddress tries sysfs files through
 * execShellLine before falling back to the Wi-Fi service. Several lookups catch their own
 * exceptions and return null or 0 instead of throwing.
 */
package com.cydalin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.dfnlibrary.DfnClient;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceUtils {

    /**
     * Each call starts a separate new thread; nothing here stops two fetches from running at the
     * same time.
     */
    public static void fetchConfigAsync(DfnClient client) {
        new Thread(new DaemonConfigTask(client)).start();
    }

    /**
     * 获取device的唯一标识符,即mac地址
     * 移动设备一般为wlan0, 平板设备为eth0
     *
     * @return the mac address
     */
    public static String getMacAddress(Context context) {
        String macSerial = null;
        WifiManager wm = null;
        WifiInfo info = null;

        try {
            // execShellLine returns null when the command prints nothing or fails, which moves on
            // to the next source; the trailing space is dropped by Runtime.exec's whitespace
            // tokenizing.
            macSerial = execShellLine("cat /sys/class/net/wlan0/address ");
            if (macSerial == null) {
                macSerial = execShellLine("cat /sys/class/net/eth0/address");
            }
            if (macSerial == null) {
                // Last resort: the address the Wi-Fi service reports.
                wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The toggle leaves Wi-Fi disabled again, the state it was found in, before
                // getConnectionInfo is called.
                if (!wm.isWifiEnabled())
                {
                    // WIFI关闭，先打开，否则无法获取MAC地址
                    wm.setWifiEnabled(true);
                    // 打开而后关闭，否则info将为NULL
                    wm.setWifiEnabled(false);
                }
                info = wm.getConnectionInfo();
                if (info != null) {
                    macSerial = info.getMacAddress();
                }
            }
        } catch (Exception ignored) {

        }

        // Null when every source failed; any exception, such as a null Wi-Fi service, is swallowed
        // above.
        return macSerial;
    }

    /**
     * @return the device id
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException when phone-state permission is missing, or any other exception,
            // leaves deviceId null.
            deviceId = tm.getDeviceId();
        } catch (Exception ignored) {

        }
        return deviceId;
    }

    /**
     * 执行shell命令，返回输出的第一行（去掉首尾空白），失败时返回null
     */
    private static String execShellLine(String cmdLine) {
        String line = null;
        Process p = null;
        LineNumberReader input = null;
        try {
            p = Runtime.getRuntime().exec(cmdLine);
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            input = new LineNumberReader(ir);
            // Starts non-null so the loop runs at least once; it ends at the first line read
            // (trimmed, then break) or when readLine returns null for empty output, and null is
            // then returned.
            line = "";

            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    line = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            line = null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            // The process is destroyed even after a successful read, so only its first output line
            // is ever consumed.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    public static int getTargetSdkVersion(Context context) {
        // Stays 0 when the package lookup fails, which hasPermission then treats as a target below
        // 23.
        int version = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Targets of API 23 or later use the runtime permission check; older targets go through
        // PermissionChecker, which also reports app-op denials as not granted.
        if (getTargetSdkVersion(context) >= 23) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * 判断值是否有效（非空且不包含error）
     */
    public static boolean isValidValue(String value) {
        // For example "timeout error" is rejected but "Error" passes, since contains is
        // case-sensitive; whitespace-only strings are accepted.
        if (value == null || "".equals(value) || value.contains("error")) {
            return false;
        }
        return true;
    }


    // 判断网络是否已连接
    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as disconnected; a network that exists but is
        // still connecting also returns false.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException is caught and printed, and the keyboard stays as it is.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 向服务器请求iminfo
     */
    public static void requestIminfo(Context context, RequestQueue requestQueue) {
        // 请求iminfo的url
        String iminfoUrl = ApiUrlBuilder.buildImAuthUrl(context);
        // 构造该url的getString请求
        StringRequest getRequest = new StringRequest(Request.Method.GET, iminfoUrl,
                new UpdateResponseListener(),
                new UpdateErrorListener());
        // Runs asynchronously; the success listener only logs the body, so nothing from the reply
        // is stored.
        requestQueue.add(getRequest);
    }
}
