/*
 * Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI), written for this
 * project. The platforms it knows (WeChat friends and moments) need the WeChat app, which the
 * WeChat SDK stand-in reports as not installed: authorising and reading the profile answer
 * onError; deleting an authorisation answers onComplete, as none is ever kept. Answers are posted
 * to the main Looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** 平台的客户端是否已安装 */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return WXAPIFactory.createWXAPI(activity, null).isWXAppInstalled();
            default:
                return false;
        }
    }

    /** 平台页面的返回结果。本替身不打开平台页面，没有待处理的结果。 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 授权 */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        answerWithoutClient(activity, platform, ACTION_AUTHORIZE, listener);
    }

    /** 获取用户资料（需先授权） */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        answerWithoutClient(activity, platform, ACTION_GET_PROFILE, listener);
    }

    /** 删除授权：没有保存过授权，直接完成 */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                    listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
                }
            }
        });
    }

    /** 授权和读资料都要经过平台客户端，而客户端没有安装：回调 onError */
    private void answerWithoutClient(Activity activity, final SHARE_MEDIA platform, final int action,
                                     final UMAuthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                    listener.onError(platform, action, new Throwable("没有安装" + platform + "客户端"));
                }
            }
        });
    }

    /** 释放：丢掉还没送出的回调 */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }
}
