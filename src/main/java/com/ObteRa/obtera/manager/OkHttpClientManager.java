/*
 * Wraps one shared OkHttpClient for the whole app. Every request, sync or async, passes through an
 * interceptor that runs prepare: it adds the saved Cookie header and, when the obtera.server
 * system property is set, rewrites the scheme, host and port. Async calls go through
 * deliverResult, which reads the body on an OkHttp thread, parses it according to the callback's
 * generic type, and posts onResponse or onError to the main thread through mDelivery. The sync
 * helpers return the raw body string and throw on I/O errors.
 */
package com.ObteRa.obtera.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求管理:一个 OkHttpClient,回调在主线程
 */
public class OkHttpClientManager {
    /** 设置后每个请求的协议、主机和端口换成它的,路径和参数不变,如 http://127.0.0.1:8089 */
    public static final String SERVER_PROPERTY = "obtera.server";
    private static OkHttpClientManager mInstance;
    /**
     * Shared by every request, so connections and the interceptor are reused; the 15 s connect and
     * 30 s read timeouts apply to all calls.
     */
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        // An application interceptor sees each request once before it is sent, so the cookie and
        // the server rewrite apply to sync and async calls alike.
        mOkHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(prepare(chain.request()));
            }
        });
        // Bound to the main looper, so every callback runs on the UI thread, whichever OkHttp
        // thread finished the call.
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 带上登录后保存的 Cookie;设置了服务器时换成它的地址
     */
    static Request prepare(Request request) {
        Request.Builder builder = request.newBuilder();
        // A Cookie header already on the request is kept; the saved cookie is added only when
        // there is none and the app Context exists.
        if (UIUtils.getContext() != null && request.header("Cookie") == null) {
            String cookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");
            if (!TextUtils.isEmpty(cookie)) {
                builder.header("Cookie", cookie);
            }
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            HttpUrl target = HttpUrl.parse(server);
            if (target != null) {
                builder.url(request.httpUrl().newBuilder().scheme(target.scheme())
                        .host(target.host()).port(target.port()).build());
            }
        }
        return builder.build();
    }

    /**
     * 同步 GET
     */
    public Response _getAsyn(String url) throws IOException {
        // Blocks the calling thread until the response arrives; the caller owns the returned
        // Response and its body.
        return mOkHttpClient.newCall(new Request.Builder().url(url).build()).execute();
    }

    public static String getAsString(String url) throws IOException {
        // The body is read as text whatever the HTTP status, so an error page returns its text
        // rather than throwing.
        return getInstance()._getAsyn(url).body().string();
    }

    public static String postAsString(String url, Param... params) throws IOException {
        Request request = buildPostRequest(url, params);
        return getInstance().mOkHttpClient.newCall(request).execute().body().string();
    }

    public static void getAsyn(String url, ResultCallback callback) {
        getInstance().deliverResult(callback, new Request.Builder().url(url).build());
    }

    public static void getAsyn(String url, ResultCallback callback, Param... params) {
        // Params are appended as encoded query parameters after any already in the URL.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Param param : params) {
            builder.addQueryParameter(param.key, param.value);
        }
        getInstance().deliverResult(callback, new Request.Builder().url(builder.build()).build());
    }

    /**
     * tag 用于 getOkHttpClient().cancel(tag)
     */
    public static void getAsyn(String url, ResultCallback callback, long tag) {
        // The tag is stored as the number's decimal string, so tag 42 must be cancelled with "42".
        getInstance().deliverResult(callback, new Request.Builder().url(url).tag(tag + "").build());
    }

    public static void postAsyn(String url, ResultCallback callback, Param... params) {
        getInstance().deliverResult(callback, buildPostRequest(url, params));
    }

    public static void postAsyn(String url, ResultCallback callback, Map<String, String> params) {
        // Entries are copied in the map's iteration order; a null map gives an empty array, which
        // becomes an empty POST body.
        Param[] array = new Param[params == null ? 0 : params.size()];
        int i = 0;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                array[i++] = new Param(entry.getKey(), entry.getValue());
            }
        }
        postAsyn(url, callback, array);
    }

    /**
     * 上传一个文件,fileKey 为表单字段名
     */
    public static void postAsyn(String url, ResultCallback callback, File file, String fileKey) {
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart(fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        getInstance().deliverResult(callback, new Request.Builder().url(url).post(body).build());
    }

    private static Request buildPostRequest(String url, Param[] params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Param param : params) {
                // A null value is sent as an empty string, so the key still reaches the server.
                builder.add(param.key, param.value == null ? "" : param.value);
            }
        }
        // With no params, an empty byte body with no content type is posted instead of the form
        // body.
        if (params == null || params.length == 0) {
            return new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    private void deliverResult(final ResultCallback callback, final Request request) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read before the callback check, so the response is consumed even
                    // when there is no callback.
                    String string = response.body().string();
                    if (callback == null) {
                        return;
                    }
                    // Exactly String delivers the raw text; any other type, including a generic
                    // one such as a List of a bean, goes through Gson using the type the callback
                    // captured.
                    if (callback.mType == String.class) {
                        sendSuccessCallback(string, callback);
                    } else {
                        Object o = mGson.fromJson(string, callback.mType);
                        sendSuccessCallback(o, callback);
                    }
                } catch (Exception e) {
                    sendFailedCallback(response.request(), e, callback);
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        // With a null callback the call is fire-and-forget, and failures are dropped.
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * callback is not null here, because onResponse returns before this point when it is null.
     */
    private void sendSuccessCallback(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
            }
        });
    }

    /**
     * 回调,T 为 String 时原样返回,否则按 JSON 解析成 T
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // getClass is the concrete subclass, so an anonymous new ResultCallback<UserBean>()
            // {...} captures UserBean.
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A subclass written without a type argument has no parameterized superclass, so it
            // falls back to String and receives the raw body.
            if (!(superclass instanceof ParameterizedType)) {
                return String.class;
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // Only the first type argument is used; canonicalize converts it into Gson's own Type
            // form for fromJson.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * One form field or query parameter; in forms, a null value is sent as an empty string.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
