/*
 * Builds GET, form-POST and multipart image-upload requests and runs them on the client held by
 * OkHttpClientManager. They run either asynchronously, with callbacks moved to the main thread, or
 * synchronously, returning the Response. formRequest and imageRequest serve both paths. enqueue is
 * the one place where OkHttp callbacks are bridged to NetCallback.
 */
package com.ObteRa.obtera.utils;

import android.os.Handler;
import android.os.Looper;

import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 网络请求:与 OkHttpClientManager 共用一个 OkHttpClient
 */
public class NetRequest {
    /**
     * Bound to the main looper, so every NetCallback method runs on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private static OkHttpClient client() {
        return OkHttpClientManager.getInstance().getOkHttpClient();
    }

    public static void asynGet(String url, NetCallback callback) {
        enqueue(client(), new Request.Builder().url(url).build(), callback);
    }

    /**
     * 上传图片,表单字段 file
     */
    public static void asynPostImage(String filePath, String url, NetCallback callback) {
        enqueue(client(), imageRequest(filePath, url), callback);
    }

    public static void getTemplet(Map<String, String> params, String url, NetCallback callback) {
        getTemplet(client(), params, url, callback);
    }

    /**
     * 表单 POST
     */
    public static void getTemplet(OkHttpClient client, Map<String, String> params, String url, NetCallback callback) {
        enqueue(client, formRequest(params, url), callback);
    }

    /**
     * 同步请求,失败时返回 null
     */
    public static Response synGet(String url) {
        return execute(new Request.Builder().url(url).build());
    }

    public static Response synPostImage(String filePath, String url) {
        return execute(imageRequest(filePath, url));
    }

    public static Response synRequest(Map<String, String> params, String url) {
        return execute(formRequest(params, url));
    }

    /**
     * Blocks the calling thread. Only IOException is turned into null. A returned Response belongs
     * to the caller, who must close its body.
     */
    private static Response execute(Request request) {
        try {
            return client().newCall(request).execute();
        } catch (IOException e) {
            LogUtils.e("NetRequest", e.toString());
            return null;
        }
    }

    private static Request formRequest(Map<String, String> params, String url) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params == null || params.isEmpty()) {
            // A null or empty map sends a POST with a zero-length body and no content type,
            // instead of an empty form.
            return new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty string, so the key still appears in the form.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    private static Request imageRequest(String filePath, String url) {
        File file = new File(filePath);
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        return new Request.Builder().url(url).post(body).build();
    }

    private static void enqueue(OkHttpClient client, Request request, final NetCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read in full on OkHttp's worker thread, keeping I/O off the UI
                // thread. Unsuccessful status codes are not treated as failures: their body text
                // also goes to onResponse.
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An IOException thrown by the callback is logged here. Other
                            // exceptions propagate on the main thread.
                            callback.onResponse(body);
                        } catch (IOException e) {
                            LogUtils.e("NetRequest", e.toString());
                        }
                    }
                });
            }
        });
    }
}
