// Small stand-in replacement for the xUtils library (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.exception;

/**
 * 请求失败（网络错误或服务器返回非 2xx）
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
