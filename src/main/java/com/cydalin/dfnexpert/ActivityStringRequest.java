/*
 * A Volley string request that decodes each response body with the request's params encoding and
 * builds the cache entry from the response headers.
 */
package com.cydalin.dfnexpert;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

class ActivityStringRequest extends StringRequest{
    final SplashActivity activity;

    ActivityStringRequest(SplashActivity activity,int method, String url, Listener<String> listener,
                          ErrorListener errorListener){
        super(method, url, listener, errorListener);
        this.activity=activity;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The body is decoded with the outgoing params charset, UTF-8 unless overridden,
            // instead of a charset taken from the response's Content-Type.
            parsed = new String(response.data, getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            // With an unsupported charset the listener still receives a success response, carrying
            // a null string, so listeners must handle null.
            parsed = null;
            e.printStackTrace();
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
