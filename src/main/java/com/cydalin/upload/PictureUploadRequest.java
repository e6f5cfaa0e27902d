/*
 * Volley POST request that sends several images as repeated picture[] multipart parts and maps the
 * JSON reply into the given class with Gson. Each entry in files is a map with a String under path
 * and a File under img. The path's suffix picks the content type and its last segment names the
 * part, while the File supplies the bytes. Null entries, entries missing either value and files
 * that do not exist are skipped. The reply is parsed into T without checking for an error key.
 */
package com.cydalin.upload;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.cydalin.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * PictureUploadRequest,用于上传图片的RequestCopy
 */
public class PictureUploadRequest<T> extends Request<T> {
    private Context context;
    private final Response.Listener<T> listener;
    private List<Map<String, Object>> files;
    private final Gson gson = new Gson();
    private final Class<T> responseClass;
    /**
     * Suffixes match only in all-upper or all-lower case; "x.Gif" or "x.jpg" falls through to
     * application/octet-stream.
     */
    private final String gifType = "GIF";
    private final String jpegType = "JPEG";
    private final String pngType = "PNG";
    private MultipartEntityBuilder builder = MultipartEntityBuilder.create();

    public PictureUploadRequest(Context context, String url, Class<T> responseClass,
                                Response.ErrorListener errorListener, Response.Listener<T> listener, List<Map<String, Object>> files) {
        super(Method.POST, url, errorListener);
        this.context = context;
        this.listener = listener;
        this.files = files;
        this.responseClass = responseClass;
        // files must not be null, since buildEntity loops over it straight away.
        buildEntity();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        headers.put("Accept", "application/json");
        return headers;
    }

    private void buildEntity() {
        for (Map<String, Object> item : files) {
            if (item != null) {
                // Values of other types under path or img throw ClassCastException here.
                String path = (String) item.get("path");
                File file = (File) item.get("img");
                if (path != null && file != null && file.exists()) {
                    String fileName = "";
                    if (path.endsWith(gifType) || (path.endsWith(gifType.toLowerCase()))) {

                        // The name keeps the leading slash: "/sdcard/a/cat.gif" gives "/cat.gif";
                        // a path without a slash makes lastIndexOf return -1 and substring throw.
                        fileName = path.substring(path.lastIndexOf("/"), path.length());
                        Logger.log(gifType + path);
                        builder.addBinaryBody("picture[]", file, ContentType.create("image/gif"), fileName);
                    } else {//处理所有图片,默认不转换
                        if (path.endsWith(jpegType) || (path.endsWith(jpegType.toLowerCase()))) {

                            fileName = path.substring(path.lastIndexOf("/"), path.length());
                            Logger.log(jpegType + path);
                            builder.addBinaryBody("picture[]", file, ContentType.create("image/jpeg"), fileName);
                        } else if (path.endsWith(pngType) || (path.endsWith(pngType.toLowerCase()))) {

                            Logger.log(pngType + path);
                            fileName = path.substring(path.lastIndexOf("/"), path.length());
                            builder.addBinaryBody("picture[]", file, ContentType.create("image/png"), fileName);
                        } else {

                            // Any other suffix is still uploaded, typed as
                            // application/octet-stream.
                            Logger.log("application/octet-stream" + path);
                            fileName = path.substring(path.lastIndexOf("/"), path.length());
                            builder.addBinaryBody("picture[]", file, ContentType.create("application/octet-stream"), fileName);
                        }
                    }
                }
            }
        }
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Same fixed boundary and lax mode as AvatarUploadRequest; when every entry is skipped,
        // the body has no parts.
        builder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));
    }

    @Override
    public String getBodyContentType() {
        // A new entity is built per call; the fixed boundary keeps header and body consistent.
        return this.builder.build().getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            this.builder.build().writeTo(bos);
        } catch (IOException e) {
            // After an IOException the partial, possibly empty, byte array is still returned.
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
            Logger.log(data);

            // An error reply is mapped into T as far as its keys allow; only an unsupported
            // charset becomes a ParseError.
            res = Response.success(this.gson.fromJson(data, this.responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
