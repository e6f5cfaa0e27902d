/*
 * Handles the request-token reply in the apply flow. A response that ResponseValidator accepts is
 * parsed with Gson for its request token. The expert-update URL is built from experter and that
 * token, and the application is submitted to it. Any other response shows an alert whose message
 * is the raw body, or "null" for a null body.
 */
package com.cydalin.dfnexpert.experter;

import com.android.volley.Response;
import com.cydalin.dfnexpert.R;
import com.google.gson.Gson;
import com.cydalin.dfnexpert.personal.bean.RequestTokenBean;
import com.cydalin.dfnexpert.util.ResponseValidator;
import com.cydalin.utils.ApiUrlBuilder;

class RequestTokenListener  implements Response.Listener {

    final  ExperterApplyActivity  activity;

    RequestTokenListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleRequestToken((String) response);
    }

    public void handleRequestToken(String response) {
        if (ResponseValidator.isSuccess(response)) {
            // The update URL is built from experter's current field values, so picker and form
            // choices must already be stored on it at this point.
            String requestToken = new Gson().fromJson(response, RequestTokenBean.class).getRequest_token();
            String url = ApiUrlBuilder.buildExpertUpdateUrl(activity.context, activity.experter, requestToken);
            ExperterApplyActivity.submitExpertApply(activity, url);
        } else {
            activity.showAlert(activity.getString(R.string.apply_request_failed), String.valueOf(response));
        }
    }
}
