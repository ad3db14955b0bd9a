/*
 * Downloads an image with the shared OkHttp client and decodes it on OkHttp's callback thread. The
 * resulting Bitmap reaches the caller on the main thread through a Handler bound to the main
 * looper. Invalid URLs, network errors, unsuccessful status codes and undecodable bodies are only
 * logged, and in those cases the callback never fires.
 */
package com.ObteRa.obtera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * 下载网络图片
 */
public class HttpUtilGetBitmap {

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread started
     * the download.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 图片下载完成的回调,在主线程执行;下载或解码失败时不回调
     */
    public interface OnResponse {
        void onResponse(Bitmap bitmap);
    }

    /**
     * 异步下载图片
     *
     * @param url        图片地址
     * @param onResponse 回调
     */
    public static void getbitmap(String url, final OnResponse onResponse) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // 地址为空或不合法
            LogUtils.e("HttpUtilGetBitmap", "图片地址不合法:" + url);
            return;
        }
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e("HttpUtilGetBitmap", "图片下载失败:" + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    LogUtils.e("HttpUtilGetBitmap", "图片下载失败:" + response.code());
                    // Closing the body on this early return releases the connection back to the
                    // client.
                    response.body().close();
                    return;
                }
                InputStream in = response.body().byteStream();
                final Bitmap bitmap;
                try {
                    // decodeStream returns null when the bytes are not a decodable image. The
                    // finally block closes the stream even if decoding throws.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    IOUtils.close(in);
                }
                if (bitmap == null) {
                    LogUtils.e("HttpUtilGetBitmap", "图片解码失败");
                    return;
                }
                // The bitmap is declared final so the posted Runnable can capture it across
                // threads.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse.onResponse(bitmap);
                    }
                });
            }
        });
    }
}
