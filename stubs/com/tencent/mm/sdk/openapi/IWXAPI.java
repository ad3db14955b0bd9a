/*
 * Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI), written for this
 * project.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** 已安装的微信支持的 API 版本，没有微信时为 0 */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** 把微信带回的结果交给 handler，不是微信的结果时返回 false */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
