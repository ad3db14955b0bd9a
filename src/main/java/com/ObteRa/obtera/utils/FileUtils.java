/*
 * Finds the app's cache directory, measures and empties directory trees recursively, formats byte
 * counts, and saves bitmaps as JPEG files. getCachFileSize chains getDirLength into
 * toFileSizeString. saveBitmap writes into whichever directory getCacheDir picks.
 */
package com.ObteRa.obtera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件与缓存工具
 */
public class FileUtils {

    /**
     * 是否有可用的SD卡
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用的缓存目录:有SD卡时用外部缓存目录,否则用内部缓存目录
     */
    public static String getCacheDir() {
        Context context = UIUtils.getContext();
        if (hasSdcard()) {
            // getExternalCacheDir can return null even when the state reports mounted, so the code
            // falls back to the internal cache directory.
            File external = context.getExternalCacheDir();
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 目录(或文件)的总大小,单位字节
     */
    public static long getDirLength(File dir) {
        // A null or missing path counts as 0 bytes, which getCachFileSize then reports as "0b".
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long length = 0;
        // listFiles returns null on an I/O error or when access is denied, so such a directory
        // adds 0. Recursion goes as deep as the tree.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                length += getDirLength(child);
            }
        }
        return length;
    }

    /**
     * 字节数转成可读的大小,如 0B、12.34KB、1.50MB
     */
    public static String toFileSizeString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The thresholds use binary units. For example, 1023 gives "1023B" and 1536 gives
        // 1536/1024.0 = 1.5, formatted as "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * 缓存目录的大小,目录为空(没有缓存)时返回 "0b"
     */
    public static String getCachFileSize(String path) {
        long size = getDirLength(new File(path));
        // Zero is reported as lowercase "0b", not the "0B" that toFileSizeString would produce.
        if (size == 0) {
            return "0b";
        }
        return toFileSizeString(size);
    }

    /**
     * 删除目录里的所有文件和子目录,目录本身保留
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subdirectories are emptied before the delete call because File.delete removes a
            // directory only when it is empty. Its boolean result is ignored, so undeletable
            // entries stay without notice.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    /**
     * 把图片以jpg保存到缓存目录
     *
     * @param bitmap 图片
     * @param name   文件名(不带后缀)
     * @return 保存后的文件路径,失败时为null
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        // An existing file of the same name is overwritten. The name must not include the
        // extension, because ".jpg" is appended here.
        File file = new File(getCacheDir(), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and failure paths. out is still null if the
            // FileOutputStream constructor threw, and IOUtils.close skips null.
            IOUtils.close(out);
        }
    }
}
