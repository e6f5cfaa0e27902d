// Plain stand-in for the IM account module (TLS sign-in service, which can't run here): the app
// only initialises it.
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

public class TlsBusiness {
    private static Context context;

    private TlsBusiness() {
    }

    public static void init(Context context) {
        TlsBusiness.context = context.getApplicationContext();
    }
}
