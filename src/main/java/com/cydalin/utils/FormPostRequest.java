package com.cydalin.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * Posts an ApiUrlBuilder address with its signed parameters as a form body rather than in the
 * address, so that passwords stay out of server, proxy and client logs.
 */
public class FormPostRequest extends StringRequest {
    private final String form;

    public FormPostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url.substring(0, url.indexOf('?')), listener, errorListener);
        form = url.substring(url.indexOf('?') + 1);
    }

    @Override
    public byte[] getBody() {
        return form.getBytes(StandardCharsets.UTF_8);
    }
}
