// Small stand-in replacement for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HTTP 工具：download 用 okhttp 把 url 下载到目标文件，进度和结果回到主线程。
 * 请求走应用的 OkHttpClientManager，所以 obtera.server 的设置对它也有效。
 */
public class HttpUtils {

    private final OkHttpClient client = OkHttpClientManager.getInstance().getOkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 下载 url 到 target
     */
    public void download(String url, String target, final RequestCallBack<File> callBack) {
        // Unlike xUtils, whose download returns an HttpHandler that the caller can use to cancel
        // it, this stub returns nothing, so a started download cannot be stopped and runs until it
        // ends or fails.
        final File file = new File(target);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            postFailure(callBack, new HttpException(e), "无效的下载地址");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                postFailure(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    String msg = response.code() + " " + response.message();
                    postFailure(callBack, new HttpException(msg), msg);
                    return;
                }
                final long total = response.body().contentLength();
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int lastPercent = -1;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            if (total > 0) {
                                int percent = (int) (current * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    postLoading(callBack, total, current);
                                }
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (IOException e) {
                    file.delete();
                    postFailure(callBack, new HttpException(e), e.getMessage());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<File>(file));
                    }
                });
            }
        });
    }

    private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void postFailure(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
