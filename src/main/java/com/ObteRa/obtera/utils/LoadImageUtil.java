/*
 * Lazily creates one instance that configures the global Universal Image Loader once. The
 * configuration uses one placeholder drawable for the loading, empty and failed states, caches in
 * memory, and fetches network images through the app's OkHttp manager. load displays a URL into an
 * ImageView with these options.
 */
package com.ObteRa.obtera.utils;

import android.widget.ImageView;

import com.ObteRa.obtera.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ObteRa.obtera.manager.OkHttpClientManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载(网络地址或 drawable:// 资源)
 */
public class LoadImageUtil {
    private static LoadImageUtil mInstance;
    private final DisplayImageOptions mOptions;

    private LoadImageUtil() {
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaltshop)
                .showImageForEmptyUri(R.drawable.defaltshop)
                .showImageOnFail(R.drawable.defaltshop)
                .cacheInMemory(true)
                .build();
        // The global ImageLoader is configured here only if nothing initialized it earlier. If
        // something did, that configuration stays and the OkHttp downloader is not installed.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(UIUtils.getContext())
                    .defaultDisplayImageOptions(mOptions)
                    .imageDownloader(new BaseImageDownloader(UIUtils.getContext()) {
                        // 网络图片走应用的 OkHttpClient(与接口同一服务器设置)
                        @Override
                        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                            return OkHttpClientManager.getInstance()._getAsyn(imageUri).body().byteStream();
                        }
                    }).build());
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance and initialize the loader
     * once.
     */
    public static synchronized LoadImageUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LoadImageUtil();
        }
        return mInstance;
    }

    public void load(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }
}
