/*
 * Hosts a web page in a fragment and bridges it to native screens. initView inflates the layout,
 * takes the WebView from the subclass's getWebView and publishes it in the static
 * mFragmentWebView; initData then configures that view, restores the saved cookie, attaches the
 * chrome and page clients and loads getUrl. The page clients route chosen URLs to native
 * activities, feed image picks back to the page's file inputs through onActivityResult, and open
 * an order form after a cart request. A static field shares one WebView across instances, so
 * onResume re-publishes this fragment's own view and onDestroy clears it only if it is still this
 * one's.
 */
package com.ObteRa.obtera.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.c;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OtherActivity;
import com.ObteRa.obtera.bean.MessageEvent;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.jsinteraction.NativeAdress;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.FileUtils;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragmentの基類
 */
public abstract class BaseWebFragment1 extends BaseFragment {

    private View mRootView;
    /**
     * Shared by every instance and read by the page callbacks; after onResume it points at the
     * view of the fragment resumed most recently.
     */
    public static WebView mFragmentWebView;
    /**
     * This fragment's own view, kept so onResume can restore mFragmentWebView and onDestroy can
     * tell whether the shared reference is still this fragment's.
     */
    private WebView mOwnWebView;
    /**
     * Static flag cleared when the start URL or an article list URL loads.
     */
    public static boolean isBack;
    /**
     * Pending single-file callback from the older openFileChooser variants; answered once in
     * onActivityResult, then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser; answered and cleared in
     * onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Product id taken from the last product content URL in onPageStarted and matched against cart
     * items in toRequestData; empty until such a page loads.
     */
    private String id = "";
    /**
     * Holds the single cart item passed to OrderFormActivity; cleared right after the activity
     * starts and again in onStop.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<>();
    /**
     * Cookie string read from SPUtils under the key "Cookie", with "" when none is saved.
     */
    private String mCookie = "";
    /**
     * One-shot gate for opening the order form: set true in initView, on the order info URL and on
     * request code 0, and cleared as soon as a form is opened.
     */
    boolean isStartOnce;
    /**
     * Handed to the NativeAdress bridge so a call from page script opens the native address
     * picker.
     */
    NativeAdress.NativeNotifyCall mNativeNotifyCall = new NativeAdress.NativeNotifyCall() {

        @Override
        public void openAdressSelect() {
            openAddressPicker();
        }
    };
    /**
     * Built on first use in openAddressPicker and reused after that.
     */
    private AddressPicker mPicker = null;
    private int index = 1;

    /**
     * Inflates the shared web layout and adds the subclass's web view to the ll_addview container;
     * this must run before initData, which reads mFragmentWebView.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        mRootView = View.inflate(UIUtils.getContext(), R.layout.webview, null);
        LinearLayout ll_addView = (LinearLayout) mRootView
                .findViewById(R.id.ll_addview);
        View mWebView = getWebView();
        mFragmentWebView = (WebView) mWebView.findViewById(R.id.web_view);
        mOwnWebView = mFragmentWebView;
        // Appends " dnake" to the default user agent; initData appends a second suffix on top of
        // this one.
        mFragmentWebView.getSettings().setUserAgentString(
                mFragmentWebView.getSettings().getUserAgentString() + " dnake");

        ll_addView.addView(mWebView);
        isStartOnce = true;
        LogUtils.i("init_isStartOnce", isStartOnce + "");
        return mRootView;
    }

    /**
     * Resolves the multi-file callback; it returns early unless the request is the image chooser
     * and a callback is waiting.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.i("requestCode", "" + requestCode);
        LogUtils.i("resultCode", "" + resultCode);


        if (requestCode == 0) {
            isStartOnce = true;
            LogUtils.i("onActivityResult_isStartOnce", isStartOnce + "");
        }
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Results stay null unless the pick succeeded with an intent, so a cancelled pick still
        // sends null and releases the page's file input.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Clearing the callback after answering it means a later stray result cannot answer the
        // same input twice.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private boolean isSameHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        String baseUrl = getUrl();
        String baseHost = baseUrl == null ? null : Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Opens a system chooser for openable images; the pick comes back to onActivityResult with
     * FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Routes image-chooser results to whichever callback is pending, giving the multi-file
     * callback priority; other request codes pass straight through to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // Null when the intent is missing or the result is not RESULT_OK, so the single-file
            // callback still gets answered on cancel.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

    }

    /**
     * Shows the region picker, building it from the city.json asset on first use; a picked county
     * is only logged.
     */
    private void openAddressPicker() {

        try {

            if (mPicker == null) {
                ArrayList<Province> data = new ArrayList<>();
                String json = c.b(getActivity().getAssets().open("city.json"));
                data.addAll(JsonUtils.listJson(json, Province.class));
                mPicker = new AddressPicker(getActivity(), data);
                mPicker.d(true);
                // Preselects a default province, city and district when the picker is first built.
                mPicker.setSelectedItem("广东省", "深圳市", "南山区");
                mPicker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {

                        if (county != null)
                            Log.i("Infoss", "update:" + county.b() + "  provice:" + province.b());


                    }
                });
            }
            mPicker.s();

        } catch (Exception ex) {
            Log.i("Infoss", "" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Start page loaded in initData, and also the URL for cookies and for the isSameHost check.
     */
    protected abstract String getUrl();

    /**
     * "1" sends every link except article lists to OtherActivity; any other value applies the shop
     * URL rules in shouldOverrideUrlLoading.
     */
    protected abstract String getType();

    /**
     * Must return a view that contains a WebView with id web_view.
     */
    protected abstract View getWebView();

    /**
     * Sets up the web view made in initView and loads getUrl; the EventBus registration here is
     * undone in onDestroy.
     */
    @Override
    protected void initData() {

        EventBus.getDefault().register(this);

        WebSettings ws = mFragmentWebView.getSettings();
        ws.setJavaScriptEnabled(true);

        Log.i("Infoss", "inject object fragment");
        // Exposes the two bridge objects to page script under the names androidNativeAdress and
        // webView; this requires JavaScript to be enabled first.
        mFragmentWebView.addJavascriptInterface(new NativeAdress(mNativeNotifyCall), "androidNativeAdress");
        mFragmentWebView.addJavascriptInterface(new ShareJs(getActivity()), "webView");
        ws.setUserAgentString(mFragmentWebView.getSettings().getUserAgentString() + ";app/native_Androidgtjhgdhtfbgrfsdhgfmsjytejyfdhryfthbytgji");

        final String cacheDir = FileUtils.getCacheDir();

        ws.setDatabasePath(cacheDir);
        ws.setAppCachePath(cacheDir);
        ws.setAppCacheEnabled(true);

        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);
        // The cache mode is chosen once here: with a network the page always loads fresh, and
        // offline it falls back to cached copies.
        if (UIUtils.isNetworkAvailable(UIUtils.getContext())) {
            /*
             * 有网，不使用缓存，从网络获取数据。
			 */
            ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
			/*
			 * 没网，则从本地获取，即离线加载
			 */
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Mixed-content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        CookieSyncManager.createInstance(UIUtils.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        mCookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");

        LogUtils.s("=====" + (mCookie == null || mCookie.isEmpty() ? "" : "[cookie hidden]"));

        // A saved cookie is applied to the start URL before the first load; when none is saved,
        // the cookie store is left unchanged.
        if ("".equals(mCookie)) {

        } else {
            cookieManager.setCookie(getUrl(), mCookie);
            CookieSyncManager.getInstance().sync();
        }
        Log.i("Infoss", "CookieSyncManager:");
        // Hides the progress dialog once progress passes 85 and sends page file inputs to the
        // image chooser.
        mFragmentWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {

                // The dialog is cancelled at this point instead of waiting for 100, and
                // onPageFinished cancels it again.
                if (newProgress > 85) {

                    ProgressHelper.getInstance().cancel();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                Log.i("Infoss", "onJsAlert");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                Log.i("Infoss", "onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                Log.i("Infoss", "onJsPrompt");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Legacy file chooser callbacks
            public void openFileChooser(ValueCallback<Uri> cb) {
                Log.i("Infoss", "openFileChooser");
                uploadMessage = cb;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback cb, String acceptType) {
                Log.i("Infoss", "openFileChooser.1");
                uploadMessage = cb;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> cb,
                                        String acceptType, String capture) {
                Log.i("Infoss", "onShowFileChooser4.1");
                uploadMessage = cb;
                openImageChooserActivity();
            }

            // Returning true tells WebView that the app now owns filePathCallback, which is why
            // onActivityResultAboveL must always call it, even with null.
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                Log.i("Infoss", "onShowFileChooser5");
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();

                return true;
            }

        });
        Log.i("Infoss", "load url:" + getUrl());
        mFragmentWebView.loadUrl(getUrl());
        mFragmentWebView.setWebViewClient(new WebViewClient() {

            // Returning true stops the WebView from loading the URL itself, because the app has
            // already handled it natively.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("Infoss", "shouldOverrideUrlLoading url:" + url);

                // For type "1", only article list URLs stay in this view; every other link opens
                // in OtherActivity under the extra "ShoppingURL".
                if (getType().equals("1")) {

                    if (!url.contains("wap/article/list/")) {
                        Intent intent = new Intent(UIUtils.getContext(), OtherActivity.class);
                        intent.putExtra("ShoppingURL", url);
                        startActivity(intent);
                        return true;
                    } else {
                        BaseWebFragment1.isBack = false;
                    }
                } else {

                    // The order info URL is not loaded here; instead the cart is fetched and the
                    // order form is opened through toRequestData.
                    if (url.equals("https://www.shop.examplewap/member/order/info.jhtml")) {
                        isStartOnce = true;
                        toRequestData();
                        return true;
                    } else if (url.contains("https://www.shop.examplewap/product/content/") && index == 2) {


                        // Switches MainActivity to its cart tab and shows the tab bar; this cast
                        // requires the host to be MainActivity.
                        MainActivity activity = (MainActivity) getActivity();

                        activity.onFastClick(activity.getCardLinearlayout());
                        activity.getTabContainerLinearLayout().setVisibility(View.VISIBLE);
                        return true;
                    } else if (url.equals("https://www.shop.examplewap/cart/list.jhtml")) {
                        // The cart list URL is swallowed, so the page does not navigate there.
                        Log.i("Infoss", "wap/cart/lis");
                        return true;
                    } else if (url.contains("https://www.shop.examplewap/bound/index.jhtml?redirectUrl=/wap/product/content/")) {

                        // The bind page with a product redirect opens the native login screen in
                        // place of the web page.
                        Intent intent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(intent);
                        LogUtils.s("登录  " + url);
                        return true;
                    }
                }
                // Any URL that no rule above matches loads normally.
                return super.shouldOverrideUrlLoading(view, url);
            }

            // For each load it records the product id, shows progress and re-applies the saved
            // cookie.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("Infoss", "url:" + url);
                // Example: ".../product/content/123.jhtml" gives id "123". Requiring the last dot
                // to come after the last slash keeps the substring range valid.
                if (url.contains("https://www.shop.examplewap/product/content")
                        && url.lastIndexOf(".") > url.lastIndexOf("/")) {
                    id = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                }
                if (url.equals("https://www.shop.examplewap/member/order/info.jhtml")) {
                }
                if (url.equals(getUrl())) {
                    BaseWebFragment1.isBack = false;
                }
                ProgressHelper.getInstance().show(getActivity(), true);
                CookieSyncManager.createInstance(UIUtils.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                mCookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");

                LogUtils.s("=====" + (mCookie == null || mCookie.isEmpty() ? "" : "[cookie hidden]"));


                if ("".equals(mCookie)) {


                } else {
                    // The saved cookie is set only for URLs on the start page's host, so it is not
                    // attached to other sites.
                    if (isSameHost(url)) {
                        cookieManager.setCookie(url, mCookie);
                        CookieSyncManager.getInstance().sync();
                    }
                }
                super.onPageStarted(view, url, favicon);

            }

            // Hides the progress dialog, and for the bind redirect page it steps back and
            // schedules reloads.
            @Override
            public void onPageFinished(WebView view, String url) {


                ProgressHelper.getInstance().cancel();
                Log.i("Infoss", "pagerFinish:" + url);
                if (url.equals("https://www.shop.examplewap/member/order/info.jhtml")) {

                }

                // Goes back from the bind page, posts a reload to the UI thread, and sets loading
                // so that onStart reloads again when the fragment returns from the login screen.
                if (url.contains("https://www.shop.examplewap/bound/index.jhtml?redirectUrl=/wap/product/content/")) {

                    mFragmentWebView.goBack();
                    ThreadPoolProxyFactory.getDownloadThreadPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            UIUtils.post(new Runnable() {

                                @Override
                                public void run() {


                                    mFragmentWebView.reload();
                                }
                            });
                        }

                    });
                    loading = true;

                }
            }
        });


    }

    /**
     * Re-publishes this fragment's view in the shared static field, because another instance may
     * have replaced it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFragmentWebView = mOwnWebView;
    }

    /**
     * Clears the shared view only if it still belongs to this fragment, so another live instance
     * keeps its reference.
     */
    @Override
    public void onDestroy() {
        if (mFragmentWebView == mOwnWebView) {
            mFragmentWebView = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only on events whose target is BaseWebFragment's class name; it runs on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msgEvent) {
        Log.i("Infoss", "Name:" + BaseWebFragment.class.getName());
        if (msgEvent.getTarget().equals(BaseWebFragment.class.getName())) {
            doEvent(msgEvent);
        }

    }

    private void doEvent(MessageEvent msgEvent) {

        switch (msgEvent.getEvent()) {
            case "logout":
                doLogout(msgEvent);
                break;
        }
    }

    /**
     * Writes an empty cookie value for getUrl and syncs it, which overwrites the stored session
     * cookie.
     */
    private void doLogout(MessageEvent msgEvent) {
        if (msgEvent.getEvent().equals("logout")) {
            CookieSyncManager.createInstance(UIUtils.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(getUrl(), "");
            CookieSyncManager.getInstance().sync();

        }
    }

    /**
     * Fetches the cart and, if an item's product id matches id and the isStartOnce gate is open,
     * opens OrderFormActivity for that item.
     */
    private void toRequestData() {
        String url = "https://www.shop.example/app/cart/list.jhtml";

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<ShoppingGoodsBean>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(UIUtils.getContext(), "网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(ShoppingGoodsBean bean) {

                ShoppingGoodsBean.DataEntity data = bean.getData();

                // Data missing from the response shows a retry toast; the code reads the cart only
                // when data is present.
                if (data == null) {

                    ToastUtils.showShort(UIUtils.getContext(), "请重新获取网页数据");

                } else {

                    List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = data.getCart().getCartItems();

                    for (int i = 0; i < cartItems.size(); i++) {
                        LogUtils.i("不明白的id", cartItems.get(i).getProductId() + "");
                        // Product ids are compared as strings, for example 123 against "123"; with
                        // an empty id nothing matches.
                        if (id.equals(cartItems.get(i).getProductId() + "")) {


                            LogUtils.i("是否进入开关isStartOnce", isStartOnce + "");
                            // Closing the gate stops further matches in this loop, or later
                            // responses, from opening a second form until it is reopened.
                            if (isStartOnce) {
                                isStartOnce = false;
                                LogUtils.i("后面次数是否进入开关", isStartOnce + "");
                                mData.add(cartItems.get(i));
                                LogUtils.i("orderForm的集合中的元素", cartItems.get(i).toString());
                                Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
                                intent.putExtra("orderForm", (Serializable) mData);
                                intent.putExtra("status", "shop");
                                intent.putExtra("money", cartItems.get(i).getSubTotal() + "");
                                intent.putExtra("token", data.getToken());
                                // Request code 0 comes back through onActivityResult, which
                                // reopens the gate only on the AboveL path.
                                startActivityForResult(intent,0);
                                mData.clear();
                            }
                        }
                    }
                }

            }

        });

    }

    /**
     * Drops any cart item still held so that it is not carried into the next order.
     */
    @Override
    public void onStop() {
        mData.clear();
        super.onStop();
    }

    /**
     * Set after the bind redirect page finishes; it is consumed once by onStart.
     */
    private boolean loading;

    /**
     * When loading is set, reloads at once and again after a 200 ms delay, then clears the flag so
     * later starts do not reload.
     */
    @Override
    public void onStart() {
        if (loading) {
            mFragmentWebView.reload();
            ThreadPoolProxyFactory.getDownloadThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    // The sleep runs on a pool thread, and the reload is posted back to the UI
                    // thread because WebView must be touched there.
                    SystemClock.sleep(200);
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            mFragmentWebView.reload();
                        }
                    });
                }

            });
            loading = false;
        }
        super.onStart();
    }

}
