/*
 * StringRequest for LoginActivity that decodes the response body with the request's params
 * encoding, which defaults to UTF-8 in Volley, instead of the charset in the response headers.
 */
package com.cydalin.dfnexpert.personal.activity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

class LoginStringRequest extends StringRequest {
    final LoginActivity owner;

    LoginStringRequest(LoginActivity act, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        owner = act;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decoding with an unsupported encoding prints the stack trace and still returns a
            // success carrying null, so the response listener gets a null string instead of an
            // error callback.
            parsed = new String(response.data, getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            parsed = null;
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
