/*
 * Fetches the cart list on its own thread, parses the JSON reply with Gson into a
 * ShoppingGoodsBean and hands it to the callback given at construction. The fetch happens on the
 * new thread only when start() is used; calling run() directly does it on the caller's thread.
 */
package com.ObteRa.obtera.common;

import android.util.Log;

import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.NetRequest;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

/**
 * 获取购物车列表
 */

public class CartListThread extends Thread {
    // 回调方法
    private OkHttpClientManager.ResultCallback mCallback = null;

    public CartListThread(OkHttpClientManager.ResultCallback pCallback) {
        mCallback = pCallback;
    }

    @Override
    public void run() {
        super.run();
        performFetchList();
    }

    private void performFetchList() {
        try {
            // The request is synchronous, so this thread blocks until a response arrives or an
            // exception is thrown.
            Response response = NetRequest.synGet("https://shop.example/app/cart/list.jhtml");
            // A null response or null body skips both callbacks, so the caller hears nothing in
            // that case.
            if (response != null && response.body() != null) {
                String result = response.body().string();
                ShoppingGoodsBean s = new Gson().fromJson(result, ShoppingGoodsBean.class);
                Log.i("Infoss", "json:" + result + "   s:" + s);
                // 获取数据之后，在当前线程调用回调。
                if (mCallback != null)
                    mCallback.onResponse(s);
            }
        } catch (Exception e) {
            // Any failure, including a network or JSON parse error, reaches onError with a null
            // request argument.
            if (mCallback != null)
                mCallback.onError(null, e);
            e.printStackTrace();
        }
    }
}
