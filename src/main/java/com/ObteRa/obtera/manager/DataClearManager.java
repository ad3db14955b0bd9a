/*
 * Deletes the app's external cache directory, and only when external storage is mounted
 * read-write.
 */
package com.ObteRa.obtera.manager;

import android.content.Context;
import android.os.Environment;

import com.ObteRa.obtera.utils.FileUtils;

/**
 * 清除应用数据
 */
public class DataClearManager {

    /**
     * 清除外部缓存 (/mnt/sdcard/Android/data/包名/cache)
     */
    public static void cleanExternalCache(Context context) {
        // MEDIA_MOUNTED means read-write; storage that is read-only or absent is skipped.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            FileUtils.deleteDir(context.getExternalCacheDir());
        }
    }
}
