/*
 * Handles the reply to the user-info update by parsing the body as JSON. When status is exactly
 * "ok", it notifies the activity with updateUrl, persists savedExperter as JSON in AppPrefs, and
 * posts savedExperter on the default EventBus for subscribers. Any other status, or a missing
 * status, does nothing.
 */
package com.cydalin.dfnexpert.experter;

import android.util.Log;

import com.android.volley.Response;
import com.cydalin.dfnexpert.R;
import com.google.gson.Gson;
import com.cydalin.utils.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoUpdateListener implements Response.Listener {

    final ExperterApplyActivity activity;

    UserInfoUpdateListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleUpdateResponse((String) response);
    }

    public void handleUpdateResponse(String response) {
        Log.i("expertlog", "updateUserInfo:  " + response);
        try {
            JSONObject json = new JSONObject(response);
            // optString returns "" when status is absent, so equals never sees null. Unlike
            // PictureUploadListener, the comparison here is case-sensitive.
            String status = json.optString("status");
            if (status.equals("ok")) {
                // The order is: notify first, then save locally, then post the event. Subscribers
                // therefore receive an object that has already been persisted.
                ExperterApplyActivity.notifyInfoUpdated(activity, activity.updateUrl);

                AppPrefs.saveUserInfo(activity.context, new Gson().toJson(activity.savedExperter));
                EventBus.getDefault().post(activity.savedExperter);
            }
        } catch (JSONException e) {
            // A body that is not JSON is logged and shown as the update's failure alert.
            e.printStackTrace();
            activity.showAlert(activity.getString(R.string.info_update_failed), activity.context.getString(R.string.update_failed_message));
        }
    }
}
