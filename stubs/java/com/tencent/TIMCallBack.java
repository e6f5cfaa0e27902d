// Plain stand-in for the IM SDK's callback type (the IM service can't run here): the answer of an
// IM call, as the app's IM login receives it.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
