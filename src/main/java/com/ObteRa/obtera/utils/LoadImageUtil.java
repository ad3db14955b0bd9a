package com.ObteRa.obtera.utils;

import android.widget.ImageView;

import com.ObteRa.obtera.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(UIUtils.getContext())
                    .defaultDisplayImageOptions(mOptions).build());
        }
    }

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
