/*
 * Handles a failed IM info request from requestImInfo: it logs the Volley error and falls back to
 * startMainActivity, which opens the main activity unless an earlier outcome already did.
 */
package com.cydalin.dfnlibrary.b;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImInfoErrorListener implements Response.ErrorListener {
    final MemberIdFetcher owner;

    ImInfoErrorListener(MemberIdFetcher owner) {
        this.owner=owner;
    }

    public void onErrorResponse(VolleyError volleyError) {
        Log.d("GetMemberId", "onErrorResponse: " + volleyError.toString());
        owner.startMainActivity();
    }
}
