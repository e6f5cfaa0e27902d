/*
 * Volley success callback for the iminfo request; onResponse hands the body to logResponse, which
 * only writes it to the debug log.
 */
package com.cydalin.utils;

import android.util.Log;

import com.android.volley.Response;

/**
 * 请求成功的监听器
 */
final class UpdateResponseListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
        logResponse(response);
    }

    public void logResponse(String response) {
        Log.d("updateIminfo", "onResponse: " + response);
    }
}
