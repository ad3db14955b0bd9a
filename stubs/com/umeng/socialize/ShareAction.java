/*
 * Stand-in for Umeng share's share request (com.umeng.socialize.ShareAction), written for this
 * project. share() records what was shared (read back with recordedShares()) and answers the
 * listener on the main Looper: onStart, then onResult; without a platform it answers onError.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    private static final List<ShareAction> sShared = new ArrayList<>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private String text;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA sharedTo = platform;
        final UMShareListener listener = callback;
        if (sharedTo != null) {
            synchronized (sShared) {
                sShared.add(this);
            }
        }
        UMShareAPI.get(activity).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (sharedTo == null) {
                    listener.onError(null, new Throwable("没有选择分享平台"));
                    return;
                }
                // Unlike Umeng, where the result follows the platform app's reply and the user may
                // cancel, this stub reports onResult right after onStart without reaching any app,
                // and it never calls onCancel.
                listener.onStart(sharedTo);
                listener.onResult(sharedTo);
            }
        });
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getWeb() {
        return web;
    }

    public String getText() {
        return text;
    }

    /** 已分享的内容，按分享顺序 */
    public static List<ShareAction> recordedShares() {
        synchronized (sShared) {
            return Collections.unmodifiableList(new ArrayList<>(sShared));
        }
    }
}
