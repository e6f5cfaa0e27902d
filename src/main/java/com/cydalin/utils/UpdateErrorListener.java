/*
 * Volley error callback for the iminfo request in DeviceUtils; it only logs the error under the
 * updateIminfo tag.
 */
package com.cydalin.utils;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求失败的监听器
 */
final class UpdateErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("updateIminfo", "onErrorResponse: " + error.toString());
    }
}
