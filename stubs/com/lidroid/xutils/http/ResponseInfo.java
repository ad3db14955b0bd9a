// Small stand-in replacement for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.http;

/**
 * 请求结果；下载时 result 是下载好的文件
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
