/*
 * Refreshes the token first, because the report must carry it. The device id, package name and
 * product id come from the context and the SDK.
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.os.Bundle;

/**
 * Refreshes the push token and registers this device with the push report server (status "init").
 */
class InitPushThread extends Thread {
    final Context context;

    InitPushThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String token = BeldelinNoticeUtil.refreshToken(context);
        Bundle params = new Bundle();
        params.putString("deviceId", BeldelinUtil.getLocalAndroidId(context));
        params.putString("package", context.getPackageName());
        params.putString("pid", Beldelin.getProductId());
        // A null token is sent as an empty string, so the report still has the key.
        params.putString("token", token == null ? "" : token);
        params.putString("status", "init");
        BeldelinNoticeUtil.reportMsg(context, params);
    }
}
