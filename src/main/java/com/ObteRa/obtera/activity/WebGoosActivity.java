/*
 * Shows the shop's category page in a WebView and turns some page loads into native actions.
 * getUrl builds the start address from a fixed base plus a string resource. initData installs a
 * WebViewClient whose onPageStarted and onPageFinished compare each URL with known shop paths to
 * show or hide the progress dialog and cover view, and to open the order, login or main screens.
 * onPageStarted also records the product id from product-content URLs, and later matches that id
 * against cart items when the order-info page starts. Product links that carry an id are sent to
 * fetchGoods, which posts an add-to-cart request on a worker thread. responseSuccess then sets
 * result 68 and finishes the activity on the UI thread.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseWebActivity;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.Message;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.IOUtils;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.NetRequest;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebGoosActivity extends BaseWebActivity {


    @Override
    protected View getWebView() {
        // Also clears the static BaseWebFragment.isBack flag, so code reading it sees false once
        // this view is built.
        View webView = View.inflate(UIUtils.getContext(), R.layout.base_webview, null);
        BaseWebFragment.isBack = false;

        return webView;
    }

    @Override
    protected String getUrl() {
        // Every page start and finish compares against this value, so it decides when the cover
        // appears, whether isAcBack is set and where the saved cookie is applied.
        String baseUrl = "https://www.shop.example";
        String classify =UIUtils.getString(R.string.classify);
        return baseUrl + classify;

    }


    /**
     * 把参数拼接到 url 的查询串后面
     */
    private String injectParam(String url, Map<String, String> map) {
        // A null or empty map returns the url unchanged, without adding "?".
        if (map == null || map.isEmpty()) {
            return url;
        }
        // Keys and values are appended as given. For example, "page" with {a=1, b=2} gives
        // "page?a=1&b=2&", with pair order following the map's iteration.
        if (!url.contains("?")) {
            url += "?";
        }
        Set<Map.Entry<String, String>> entries = map.entrySet();
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : entries
                ) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("&");
        }
        return url + sb.toString();
    }


    /**
     * Acts only on URLs containing "wap/product/content" and returns null for the rest. For a
     * match it fetches the fixed path, whatever the url's own id, and serves the result as an HTML
     * response.
     */
    private WebResourceResponse handleContent(String url, WebView view) {
           String path = "https://www.shop.example/wap/product/content/1147.jhtml?content=1";
        BufferedReader br = null;
        String sb = null;
        StringBuffer content = null;
        Log.i("Infoss", "url:" + url);
        content = new StringBuffer();
        try {
            if (!url.contains("wap/product/content")) {
                return null;
            }
            URL requestUrl = new URL(path);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setRequestMethod("GET");
            br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // readLine strips line endings, so the page is joined into one line.
            while ((sb = br.readLine()) != null) {
                content.append(sb);
            }
        } catch (Exception e) {
            // 出错时仍返回已读到的内容
            e.printStackTrace();
        } finally {
            IOUtils.close(br);
        }
        Log.i("Infoss", "sb:" + content.toString());
        // When the request fails partway, whatever was read before the exception, possibly
        // nothing, is still wrapped here.
        WebResourceResponse webResourceResponse = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(content.toString().getBytes()));
        return webResourceResponse;
    }

    /**
     * 添加购物车
     */
    private void fetchGoods(final int id) {
        // The dialog is shown on the calling thread before the worker starts. Every failure branch
        // below cancels it.
        ProgressHelper.getInstance().show(this, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request blocks, hence the worker thread. packagUnitId is sent as a single
                // space.
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", "" + id);
                map.put("quantity", "1");
                map.put("packagUnitId", " ");
                String path = "https://www.shop.example/app/cart/add.jhtml";
                Response response = NetRequest.synRequest(map, path);
                // A missing response or body counts as failure. The toast uses uiThreadShowLong
                // because this code runs off the UI thread.
                if (response == null || response.body() == null) {
                    ProgressHelper.getInstance().cancel();
                    ToastUtils.uiThreadShowLong(UIUtils.getContext(), "加入购物车失败");
                    return;
                }
                try {
                    String json = response.body().string();
                    Log.i("Infoss", "response:" + json + "    quantity:1   id:" + id);
                    responseSuccess(json);
                } catch (IOException e) {
                    e.printStackTrace();
                    ProgressHelper.getInstance().cancel();
                    ToastUtils.uiThreadShowLong(UIUtils.getContext(), "加入购物车失败");
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread. An unparsable reply (null) or a message type other than success
     * cancels the dialog and shows the same failure toast.
     */
    private void responseSuccess(String json) {
        DataBlock dataBlock = JsonUtils.parserJson(json, DataBlock.class);
        if (dataBlock == null || Message.Type.success != dataBlock.getMessage().getType()) {
            ProgressHelper.getInstance().cancel();
            ToastUtils.uiThreadShowLong(UIUtils.getContext(), "加入购物车失败");
            return;
        }
        // setResult and finish are posted so they run on the UI thread, returning code 68 to the
        // starting activity.
        UIUtils.post(new Runnable() {
            @Override
            public void run() {
                ProgressHelper.getInstance().cancel();
                setResult(68);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mActicirtyWebView.setWebViewClient(new WebViewClient() {
            // Starts at 1 and is incremented once, so the "?content=1" reload in onPageStarted
            // happens at most once per client.
            private int tag = 1;

            // Both shouldInterceptRequest overloads return null, so the WebView loads every
            // resource itself.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("Infoss", "shouldOverrideUrlLoading url:" + url);
                boolean result = true;
                // Example: ".../wap/product/content/index.html?id=1147" gives sub "id=1147", then
                // "1147", then fetchGoods(1147). The method then returns true, so the WebView does
                // not navigate. A value such as "5&x=1" makes parseInt throw
                // NumberFormatException.
                if (url.contains("wap/product/content/index.html?id=")) {
                    int index = url.indexOf("?");
                    String sub = url.substring(index + 1);
                    Log.i("Infoss", "sub:" + sub + "   index:" + index);
                    fetchGoods(Integer.parseInt(sub.split("=")[1]));
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                return null;
            }

            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                LogUtils.i("Infoss","onPageStarted:"+url);
                // Shown on every page start and cancelled in onPageFinished.
                ProgressHelper.getInstance().show(WebGoosActivity.this, true);

                if (!getUrl().equals(url)) {
                    mIsCover.setVisibility(View.GONE);
                }

                if (url.contains("https://www.shop.example/wap/product/content")) {

                    // A URL ending in ".jhtml" splits into one part, because trailing empty
                    // strings are dropped, so the first such page is reloaded with "?content=1". A
                    // URL that already has "?content=1" has a non-empty second part and is left
                    // alone.
                    String[] split = url.split(("jhtml"));
                    if (!(split.length > 1 && !TextUtils.isEmpty(split[1])) && tag == 1) {
                        tag++;
                        Log.i("Infoss", "load:" + url + "?content=1");
                        mActicirtyWebView.loadUrl(url + "?content=1");
                    }
                    // Example: ".../content/1147.jhtml?content=1" has its last "." after its last
                    // "/", so id becomes "1147". With no dot after the last slash, id runs to the
                    // end of the URL.
                    int end = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
                    id = url.substring(url.lastIndexOf("/") +1, end);
                    LogUtils.i("Infoss",id);
                }

                if (url.equals("https://www.shop.example/wap/member/order/info.jhtml")) {
                    // Errors are ignored. Only cart items whose productId string equals the
                    // recorded id are considered. isStartOnce is cleared on the first match, so no
                    // further order screen opens from here while it stays false.
                    OkHttpClientManager.getAsyn("https://www.shop.example/app/cart/list.jhtml", new OkHttpClientManager.ResultCallback<ShoppingGoodsBean>() {
                        @Override
                        public void onError(Request request, Exception e) { }

                        @Override
                        public void onResponse(ShoppingGoodsBean response) {
                            List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = response.getData().getCart().getCartItems();
                            for (int i = 0; i < cartItems.size(); i++) {
                                LogUtils.i("不明白的id",cartItems.get(i).getProductId()+"");
                                if (id.equals(cartItems.get(i).getProductId()+"")) {
                                    if (isStartOnce) {
                                        isStartOnce = false;
                                        LogUtils.i("BaseWebActivity_orderForm的集合中的元素",cartItems.get(i).toString());
                                        // mData carries just this one item into the intent and is
                                        // emptied after the activity is started.
                                        mData.add(cartItems.get(i));
                                        Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
                                        intent.putExtra("orderForm", (Serializable) mData);
                                        intent.putExtra("status", "shop");
                                        intent.putExtra("money", cartItems.get(i).getSubTotal()+"");
                                        intent.putExtra("token", response.getData().getToken());
                                        startActivityForResult(intent, 0);
                                        mData.clear();
                                    }
                                }
                            }
                        }
                    });
                }

                // isAcBack is false only on the start page and true on every other page.
                if (url.equals(getUrl())) {
                    isAcBack = false;
                } else {
                    isAcBack = true;
                }

                if (url.contains("https://www.shop.example/wap/bound/index.jhtml?redirect")) {
                    Intent intent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                    startActivity(intent);
                }

                if (url.equals("https://www.shop.example/wap/cart/list.jhtml")) {
                    Intent intent = new Intent(UIUtils.getContext(), MainActivity.class);
                    intent.putExtra("select", 3);
                    startActivity(intent);
                }

                // On each page start, the cookie saved under "Cookie" is applied to the start URL,
                // but only when it is non-empty.
                CookieSyncManager.createInstance(UIUtils.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                mCookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");//获取存放在本地的Cookie
                if (!TextUtils.isEmpty(mCookie)) {
                    cookieManager.setCookie(getUrl(), mCookie);
                    CookieSyncManager.getInstance().sync();//同步Cookie
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                ProgressHelper.getInstance().cancel();

                // After the order-info or bound page finishes, the WebView steps back while the
                // native screen opened in onPageStarted takes over.
                if (url.equals("https://www.shop.example/wap/member/order/info.jhtml")) {
                    mActicirtyWebView.goBack();
                }

                if (url.contains("https://www.shop.example/wap/bound/index.jhtml?redirect")) {
                    mActicirtyWebView.goBack();
                }

                // If the start page is itself a product-content page, the cover stays hidden.
                // Otherwise it is shown after a one-second sleep on a worker thread, posted to the
                // UI thread. All other pages hide it at once.
                if (getUrl().equals(url)) {
                    if (url.contains("https://www.shop.example/wap/product/content/")) {
                        mIsCover.setVisibility(View.GONE);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(1000);
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIsCover.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    mIsCover.setVisibility(View.GONE);
                }
            }
        });
    }

}
