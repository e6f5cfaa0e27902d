/*
 * Volley string request that decodes the body with the request's params encoding, which is UTF-8
 * by default in Volley, rather than the response's charset header, and keeps Volley's cache
 * headers. If that encoding is unsupported, the error is printed and a null string is delivered as
 * a success.
 */
package com.cydalin.dfnexpert;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

class MainStringRequest extends StringRequest {
  final MainActivity activity;

  MainStringRequest(MainActivity activity, int method, String url,
      Response.Listener<String> listener, Response.ErrorListener errorListener) {
    super(method, url, listener, errorListener);
    this.activity = activity;
  }

  @Override protected Response<String> parseNetworkResponse(NetworkResponse response) {
    String parsed;
    try {
      parsed = new String(response.data, getParamsEncoding());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      parsed = null;
    }
    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
  }
}
