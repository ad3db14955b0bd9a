/*
 * Receives NetRequest outcomes: either the failed request with its IOException, or the response
 * body as text.
 */
package com.ObteRa.obtera.utils;

import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * NetRequest 的回调,在主线程执行
 */
public interface NetCallback {
    void onFailure(Request request, IOException e);

    void onResponse(String response) throws IOException;
}
