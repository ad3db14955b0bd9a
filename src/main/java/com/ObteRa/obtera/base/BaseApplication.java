/*
 * Keeps the application context in a static field for code that has no Context of its own. At
 * startup it initializes LoadImageUtil and installs a Picasso singleton that downloads through the
 * shared OkHttpClient.
 */
package com.ObteRa.obtera.base;

import android.app.Application;
import android.content.Context;

import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

/**
 * 应用入口:保存全局 Context
 */
public class BaseApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // 初始化图片加载(universal-image-loader),直接用 ImageLoader.getInstance() 的界面需要
        com.ObteRa.obtera.utils.LoadImageUtil.getInstance();
        // Picasso 也用应用的 OkHttpClient(只能设置一次)
        try {
            // setSingletonInstance throws IllegalStateException once a singleton exists; the
            // exception is caught and logged, so startup goes on with the existing instance.
            Picasso.setSingletonInstance(new Picasso.Builder(this)
                    .downloader(new OkHttpDownloader(OkHttpClientManager.getInstance().getOkHttpClient())).build());
        } catch (IllegalStateException alreadySet) {
            LogUtils.i("Picasso 已设置");
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }
}
