package com.cydalin.dfnexpert.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cydalin.dfnexpert.BaseToolbarActivity;
import com.cydalin.dfnexpert.ExpertApplication;
import com.cydalin.dfnexpert.R;
import com.cydalin.dfnexpert.custom.ToastUtils;
import com.cydalin.utils.ApiUrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the account forms whose request needs a fresh request token (registration, password
 * change): startRequest asks the API for one, and the screen's requestTask gets the answer and
 * sends the form's own request on requestQueue.
 */
public abstract class RequestBaseAct extends BaseToolbarActivity {
    protected RequestTask requestTask;
    protected RequestQueue requestQueue;

    /** Gets the request-token answer (or its failure) and goes on with the screen's request. */
    abstract static class RequestTask implements Response.Listener<String>, Response.ErrorListener {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = ((ExpertApplication) getApplication()).getRequestQueue();
    }

    /** Sets requestTask. */
    protected abstract void initRequest();

    protected void startRequest(RequestTask task) {
        String url = ApiUrlBuilder.buildTokenUrl(this);
        requestQueue.add(new StringRequest(Request.Method.GET, url, task, task));
    }

    /** Shows a failed request's text; without one, the network message. */
    public void showError(String message) {
        ToastUtils.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.network_error) : message,
                Toast.LENGTH_LONG);
    }

    /** The text of an API failure answer ({"error":{"msg":..}}), or "". */
    static String errorText(String response) {
        try {
            JSONObject error = new JSONObject(response).optJSONObject("error");
            return error == null ? "" : error.optString("msg");
        } catch (JSONException e) {
            return "";
        }
    }
}
