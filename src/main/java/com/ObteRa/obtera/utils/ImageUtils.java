/*
 * Shrinks bitmaps to a 150-pixel longest side, re-encodes them as JPEG at falling quality to meet
 * a size limit, reports their pixel memory, and saves them through FileUtils.
 */
package com.ObteRa.obtera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩工具
 */
public class ImageUtils {

    /**
     * 按比例压缩后图片的最长边(像素),分享缩略图用
     */
    private static final int MAX_SIDE = 150;

    /**
     * 按比例压缩图片尺寸:最长边超过 MAX_SIDE 时等比缩小,否则原样返回
     */
    public static Bitmap ImageCompressL(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        if (longSide <= MAX_SIDE) {
            return bitmap;
        }
        // For example, 600×300 gives a scale of 0.25 and a result of 150×75. Math.max(1, …) keeps
        // extreme shapes like 3000×5 from rounding a side to 0 (5 × 0.05 rounds to 0).
        float scale = (float) MAX_SIDE / longSide;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * 质量压缩:逐步降低jpg质量,直到不超过 maxSizeKb
     *
     * @param bitmap    图片
     * @param maxSizeKb 压缩后的最大大小(KB)
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 10 from 100 and stops at 10 even if the result is still too large. Size
        // is compared in whole KB, so with a limit of 1, a 2047-byte result counts as 1 and
        // passes.
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // Returns a new Bitmap decoded from the final JPEG bytes, with the same dimensions but
        // carrying the JPEG artifacts.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 图片占用的字节数
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // Row bytes times height, including any per-row padding.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 保存图片到缓存目录
     *
     * @param bitmap  图片
     * @param picName 文件名(不带后缀)
     */
    public static void saveBitmap(Bitmap bitmap, String picName) {
        // The path returned by FileUtils.saveBitmap is discarded, so callers receive no indication
        // of failure.
        FileUtils.saveBitmap(bitmap, picName);
    }
}
