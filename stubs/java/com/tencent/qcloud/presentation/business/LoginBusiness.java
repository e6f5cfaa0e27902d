// Plain stand-in for the IM module's login (the IM service can't run here): the answer comes
// through TIMCallBack on the main thread, as the SDK delivers it; a login before the SDK started or
// without an identifier or signature is refused with the SDK's error shape (code and text).
package com.tencent.qcloud.presentation.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.TIMCallBack;

public class LoginBusiness {
    public static final int ERR_NOT_STARTED = 6013;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private LoginBusiness() {
    }

    public static void loginIm(final String identify, final String userSig, final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!InitBusiness.isStarted()) {
                    callBack.onError(ERR_NOT_STARTED, "sdk not initialized");
                } else if (TextUtils.isEmpty(identify) || TextUtils.isEmpty(userSig)) {
                    callBack.onError(ERR_INVALID_PARAMETERS, "invalid parameters");
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }
}
