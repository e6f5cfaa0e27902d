/*
 * Volley POST request that sends one file as a multipart part and maps a JSON reply into the given
 * class with Gson. The multipart builder is filled once in the constructor. getBodyContentType and
 * getBody each build an entity from it, so the boundary in the header matches the body. A reply
 * whose error key is present and not null goes to the error listener as a VolleyError; any other
 * JSON reply is parsed into T and passed to the listener.
 */
package com.cydalin.upload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AvatarUploadRequest,上传头像请求Request
 */
public class AvatarUploadRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;

    private final Gson gson = new Gson();

    private final File file;

    private final Class<T> responseClass;

    /**
     * Field initializers run before the constructor body, so the builder exists when buildEntity
     * is called.
     */
    private MultipartEntityBuilder builder = MultipartEntityBuilder.create();

    public AvatarUploadRequest(String url, Class<T> responseClass,
                               Response.ErrorListener errorListener, Response.Listener<T> listener, File file) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.file = file;
        this.responseClass = responseClass;
        // Runs after file is assigned, since buildEntity reads it.
        buildEntity();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Volley's default headers are an immutable empty map, so a new HashMap replaces it before
        // Accept is added.
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        headers.put("Accept", "application/json");
        return headers;
    }

    private void buildEntity() {
        // The part is always named avatar with file name head.jpg and an octet-stream type,
        // whatever the file is.
        builder.addBinaryBody("avatar", this.file, ContentType.create("application/octet-stream"), "head.jpg");
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));
    }

    @Override
    public String getBodyContentType() {
        // Each call builds a new entity; the boundary is fixed, so it agrees with getBody.
        return this.builder.build().getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            this.builder.build().writeTo(bos);
        } catch (IOException e) {
            // On failure the bytes written so far, possibly none, are still returned.
            VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request.");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response res;
        String data = null;
        try {
            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject object = new JSONObject(data);
            // For {"error":{"msg":"too big"}} the message is "too big"; for {"error":"bad"},
            // optJSONObject gives null and the message is "bad".
            if (!object.isNull("error")) {//如果返回消息是error,转换成volleyError
                JSONObject error = object.optJSONObject("error");
                // An "error" that is not an object is itself the message.
                res = Response.error(new VolleyError(error == null ? object.optString("error") : error.optString("msg")));
            } else {
                // Gson maps the whole reply text into responseClass.
                res = Response.success(this.gson.fromJson(data, this.responseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JSONException e) {
            // A body that is not a JSON object ends here as a ParseError.
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
