// Small stand-in replacement for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，都在主线程调用
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /**
     * 进度：total 为总字节数（已知时才回调），current 为已完成字节数
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
