/*
 * Reads every image from the device media store, pairs each one with its thumbnail path, and
 * groups the images by folder into ImageBucket objects. The single shared instance must get a
 * ContentResolver through init before getImagesBucketList is called, because both queries use cr.
 * The first call, or any call with refresh set, runs buildImagesBucketList, which builds the
 * thumbnail map first and then walks the image rows. Later calls reuse the cached grouping. Each
 * call returns a new list, but the buckets in it are the same objects the cache keeps.
 */
package com.ObteRa.obtera.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ObteRa.obtera.bean.ImageBucket;
import com.ObteRa.obtera.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类:从系统媒体库读取图片,按所在文件夹分组
 */
public class AlbumHelper {

    /**
     * Created lazily by getHelper, so the cached buckets are shared by every caller in the
     * process.
     */
    private static AlbumHelper instance;

    /**
     * Set by the first init and never replaced; a later init with another Context keeps the first
     * resolver.
     */
    private ContentResolver cr;
    /**
     * 文件夹id -> 文件夹
     */
    private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    /**
     * Set after a build so getImagesBucketList(false) can skip the query; it is also set when the
     * cursor was null, so an empty result is cached too.
     */
    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * 初始化,必须在 getImagesBucketList 之前调用
     */
    public void init(Context context) {
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    /**
     * 图片id -> 缩略图路径
     */
    private Map<String, String> getThumbnails() {
        Map<String, String> thumbnails = new HashMap<String, String>();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        // No selection, so every thumbnail row is read; when an image has several thumbnail rows,
        // the last one read wins because put overwrites.
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                null, null, null);
        // A null cursor gives an empty map, and every image then uses its own path as its
        // thumbnail.
        if (cursor == null) {
            return thumbnails;
        }
        try {
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            while (cursor.moveToNext()) {
                thumbnails.put(cursor.getString(imageIdColumn), cursor.getString(dataColumn));
            }
        } finally {
            cursor.close();
        }
        return thumbnails;
    }

    /**
     * 读取所有图片并按文件夹分组
     */
    private void buildImagesBucketList() {
        // Cleared first so a refresh does not append the same images again to the old buckets.
        bucketList.clear();
        Map<String, String> thumbnails = getThumbnails();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Newest first by DATE_ADDED; buckets are created on first sight in a LinkedHashMap, so
        // bucket order follows each folder's newest image. Example: rows A(folder X), B(folder Y),
        // C(folder X) give X [A, C] then Y [B].
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                // getColumnIndexOrThrow throws if a column is missing; the finally block still
                // closes the cursor, but the built flag is then not set.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String id = cursor.getString(idColumn);
                    String path = cursor.getString(dataColumn);
                    String bucketId = cursor.getString(bucketIdColumn);
                    String bucketName = cursor.getString(bucketNameColumn);

                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = bucketName;
                        // 列表要放进Intent,必须可序列化
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucketList.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imageId = id;
                    item.imagePath = path;
                    String thumbnail = thumbnails.get(id);
                    // 没有缩略图时用原图
                    item.thumbnailPath = thumbnail != null ? thumbnail : path;
                    bucket.imageList.add(item);
                    // count goes up with every added item, so it equals the size of imageList.
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        hasBuildImagesBucketList = true;
    }

    /**
     * 获取图片文件夹列表
     *
     * @param refresh true 时重新读取媒体库,否则用上次读取的结果
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // A copy of the values, so callers may reorder or remove entries without touching the
        // cache, though changes to a bucket itself are shared.
        return new ArrayList<ImageBucket>(bucketList.values());
    }
}
