/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), written for this project.
 * WeChat is not installed on this machine: registering the app id works, the app reports WeChat
 * as not installed (support level 0), and a request (a PayReq too) is never sent, so nothing is
 * ever paid. handleIntent reads a result that WeChat would bring back in the intent's extras
 * (see BaseResp.toBundle); only a pay result (type 5) is known.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    private static class Api implements IWXAPI {
        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        /** 没有微信可以接收请求 */
        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt(BaseResp.KEY_TYPE)) {
                case PayResp.TYPE:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
