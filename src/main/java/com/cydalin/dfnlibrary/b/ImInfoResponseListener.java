/*
 * Takes the IM info reply, stores the IM id and sign, starts the IM and TLS layers, then logs in
 * with the fetcher as the login callback. Any exception along the way, including a reply that is
 * not the expected JSON, sends the app straight to the main activity instead.
 */
package com.cydalin.dfnlibrary.b;

import android.util.Log;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.tencent.TIMLogLevel;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.cydalin.bean.IMInfoBean;
import com.cydalin.utils.Analytics;
import com.cydalin.utils.AppPrefs;

class ImInfoResponseListener implements Response.Listener {

    final MemberIdFetcher owner;

    ImInfoResponseListener(MemberIdFetcher owner) {
        this.owner=owner;
    }

    public void onResponse(Object o) {
        // Volley delivers the body as an Object; the cast relies on the request being the
        // StringRequest built in MemberIdFetcher.
        handleImInfo((String) o);
    }

    public void handleImInfo(String response) {
        Log.d("GetMemberId", "onResponse: raw " + response);
        try {
            IMInfoBean imInfo = new Gson().fromJson(response, IMInfoBean.class);
            AppPrefs.saveImId(owner.context, imInfo.getIm_id());
            AppPrefs.saveImSign( owner.context, imInfo.getIm_sign());
            FriendshipEvent.getInstance().init();
            InitBusiness.start(owner.context, TIMLogLevel.OFF.ordinal());
            TlsBusiness.init(owner.context);
            Log.d("GetMemberId", "requestImInfo: ok  start im login ... ");
            Analytics.getInstance().logEvent("IMCreateTimes");
            // The login result comes back to MemberIdFetcher.onSuccess or onError, and both end in
            // startMainActivity.
            LoginBusiness.loginIm(imInfo.getIm_id(), imInfo.getIm_sign(),owner);
            // Joins the stored member id and the IM id with '#'. ImLoginWaitThread sends this
            // value once the remote client has a member number.
            owner.imUserId=AppPrefs.getMemberId(owner.context)+"#"+imInfo.getIm_id();
            new ImLoginWaitThread(owner).start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GetMemberId", "onResponse: " + e.toString());
            owner.startMainActivity();
        }
    }
}
