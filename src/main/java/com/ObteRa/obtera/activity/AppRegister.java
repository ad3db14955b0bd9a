/*
 * Registers the app with the WeChat SDK whenever this receiver gets a broadcast, creating a fresh
 * IWXAPI for the receiving context each time.
 */
package com.ObteRa.obtera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tbruyelle.a.b;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册微信应用的broadcastReceiver类
 *
 */
public class AppRegister extends BroadcastReceiver {
    b permissions;

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
