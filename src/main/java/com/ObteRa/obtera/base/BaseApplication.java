package com.ObteRa.obtera.base;

import android.app.Application;
import android.content.Context;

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
    }

    public static Context getContext() {
        return mContext;
    }
}
