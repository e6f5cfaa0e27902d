/*
 * Error side of the temporary member id request: it only logs, so no retry and no main activity
 * start follow from here.
 */
package com.cydalin.dfnlibrary.b;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TempIdErrorListener implements Response.ErrorListener {
    final MemberIdFetcher owner;

    TempIdErrorListener(MemberIdFetcher owner) {
        this.owner=owner;
    }

    public void onErrorResponse(VolleyError volleyError) {
        Log.d("GetMemberId", "get tmpid error");
    }
}
