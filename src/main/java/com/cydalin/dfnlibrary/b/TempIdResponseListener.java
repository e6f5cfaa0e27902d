/*
 * Parses the temporary member id reply and saves its tmp_member_id value through AppPrefs, but
 * only when the body passes DeviceUtils.isValidValue.
 */
package com.cydalin.dfnlibrary.b;

import android.util.Log;

import com.android.volley.Response;
import com.cydalin.utils.AppPrefs;
import com.cydalin.utils.DeviceUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

class TempIdResponseListener implements Response.Listener {
    final MemberIdFetcher owner;

    TempIdResponseListener(MemberIdFetcher owner) {
        this.owner=owner;
    }

    public void onResponse(Object o) {
        handleResponse((String) o);
    }

    public void handleResponse(String response) {
        Log.d("GetMemberId", "onResponse : " + response);
        if (DeviceUtils.isValidValue(response)) {
            try {
                // When the body is not a JSON object or has no tmp_member_id key, this throws, the
                // exception is ignored and nothing is saved.
                String tmpId = ((JSONObject) new JSONTokener(response).nextValue()).getString("tmp_member_id");
                if (tmpId != null) {
                    AppPrefs.saveMemberId(owner.context, tmpId);
                }
            } catch (Exception e) {
            }
        }
    }
}
