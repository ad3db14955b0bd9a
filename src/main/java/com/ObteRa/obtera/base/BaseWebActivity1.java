/*
 * Shows a web page in a WebView and sends many of the page's links to native screens instead. The
 * subclass supplies the start URL and the view that holds the WebView. initView builds the layout
 * and records the WebView, and initData sets up settings, cookies, JavaScript bridges and both
 * clients before it loads getUrl(). shouldOverrideUrlLoading sends login, cart, product and order
 * URLs to native activities, and onPageStarted and onPageFinished track the product id, the
 * back-key mode and the cover view. Image uploads go out through openImageChooserActivity and come
 * back in onActivityResult. The static WebView field is shared by all instances and is pointed
 * back at this activity's view on every resume.
 */
package com.ObteRa.obtera.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OtherActivity;
import com.ObteRa.obtera.activity.ShoppingActivity;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.jsinteraction.NativeAdress;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.FileUtils;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses provide getUrl(), getType() and getWebView(); the base class does everything else
 * around the page. It relies on BaseActivity calling initView, initEvent and initData, and
 * initView must run first because the other two use the views it looks up.
 */
public abstract class BaseWebActivity1 extends BaseActivity {

    /**
     * Product id parsed from the last product-content URL seen in onPageStarted; toRequestData
     * matches cart items against it.
     */
    protected String id = "";
    /**
     * Upload callback used by older WebViews, which deliver a single Uri through the
     * openFileChooser overloads.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Upload callback from onShowFileChooser, which takes an array of Uris; when both callbacks
     * are set, this one is served first.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code that onActivityResult uses to recognise the image chooser's result.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Cover view over the page; clicking it finishes the activity, and it is hidden as soon as the
     * page moves away from the start URL.
     */
    protected LinearLayout mIsCover;
    /**
     * Static and public, so other code can reach the WebView of whichever activity resumed last;
     * each instance points it back at its own view in onResume.
     */
    public static WebView mActicirtyWebView;
    /**
     * This instance's own WebView, kept so the shared static field can be restored on resume and
     * released on destroy only when it still points here.
     */
    private WebView mOwnWebView;

    /**
     * Holds the single cart item passed to the order screen; it is emptied right after launch and
     * again in onStop.
     */
    protected List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<>();

    /**
     * One-shot gate so a matching cart item starts the order screen only once; it is re-armed in
     * initView and when the exact order-info URL is intercepted.
     */
    protected boolean isStartOnce;
    protected String mCookie = "";


    /**
     * getWebView() must return a view that contains both R.id.web and R.id.iv_iscover, because
     * both are looked up on it before it is added to the container.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_web);
        LinearLayout webContainer = (LinearLayout) findViewById(R.id.activity_web);

        View webView = getWebView();
        mActicirtyWebView = (WebView) webView.findViewById(R.id.web);
        mOwnWebView = mActicirtyWebView;
        mIsCover = (LinearLayout)webView.findViewById(R.id.iv_iscover);

        webContainer.addView(webView);

        // Arms the one-shot order gate for this activity instance.
        isStartOnce = true;   //初始化开关
    }

    @Override
    protected void initEvent() {
        // Lets the user close the screen by tapping the cover while the start page is still
        // showing.
        mIsCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Bridge callback: when the page calls the NativeAdress object registered in initData, the
     * native address picker opens.
     */
    NativeAdress.NativeNotifyCall mNativeNotifyCall = new NativeAdress.NativeNotifyCall() {
        @Override
        public void openAdressSelect() {
            openAddressPicker();
        }
    };
    /**
     * Built lazily on first use and then reused, so city.json is read and parsed only once per
     * activity.
     */
    private AddressPicker mPicker = null;
    /**
     * Parses the province list from the bundled city.json asset, sets a preset province, city and
     * county as the default, and shows the picker. An I/O or parse failure is caught and logged,
     * so the page keeps working without a picker.
     */
    private void openAddressPicker() {
        try {
            if (mPicker == null) {
                ArrayList<Province> provinceList = new ArrayList<>();
                provinceList.addAll(JsonUtils.listJson(c.b(getAssets().open("city.json")), Province.class));
                mPicker = new AddressPicker(this, provinceList);
                mPicker.d(true);
                mPicker.setSelectedItem("广东省","深圳市","南山区");
                // The pick listener only logs the chosen county and province; nothing is sent back
                // to the page.
                mPicker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        if (county != null) {
                            Log.i("Infoss","update:" + county.b() + "  provice:" + province.b());
                        }
                    }

                });
            }
            mPicker.s();
        } catch (Exception e) {
            Log.i("Infoss",e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Settings, bridges, cookies and both clients are set up here before the start URL is loaded,
     * so the first page already has JavaScript, the bridges and the saved session cookie.
     */
    @Override
    protected void initData() {
        WebSettings wvsettings = mActicirtyWebView.getSettings();
        // Adds a marker to the user agent here and again below, so the page can tell it is running
        // inside this app.
        wvsettings.setUserAgentString(wvsettings.getUserAgentString()+" dnake");
        // A fixed 100 percent zoom keeps the page at its designed size whatever the system font
        // size is.
        wvsettings.setTextZoom(100);
        wvsettings.setJavaScriptEnabled(true);
        Log.i("Infoss","inject object activity");
        // JavaScript is enabled on the line before, so the page can call these objects under the
        // names given here.
        mActicirtyWebView.addJavascriptInterface(new NativeAdress(mNativeNotifyCall), "androidNativeAdress");
        mActicirtyWebView.addJavascriptInterface(new ShareJs(this), "webView");

        //在user agent中追加应用标识
        wvsettings.setUserAgentString(mActicirtyWebView.getSettings().getUserAgentString() + ";app/native_Androidgtjhgdhtfbgrfsdhgfmsjytejyfdhryfthbytgji");

        // The same cache directory is used for the web database and the AppCache.
        String databasePath = FileUtils.getCacheDir();

        //开启H5(APPCache)缓存功能
        wvsettings.setDatabasePath(databasePath);
        wvsettings.setAppCachePath(databasePath);
        wvsettings.setAppCacheEnabled(true);

        // 开启 DOM storage API 功能
        wvsettings.setDomStorageEnabled(true);
        wvsettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //自适应屏幕
        wvsettings.setUseWideViewPort(true);
        wvsettings.setLoadWithOverviewMode(true);

        // 有网络时不使用缓存，无网络时优先使用缓存
        if (UIUtils.isNetworkAvailable(UIUtils.getContext())) {
            wvsettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            wvsettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // On API 21 and later, mixed HTTP and HTTPS content is allowed in compatibility mode;
        // older versions keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvsettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Copies the saved session cookie into the WebView's cookie store for the start URL, so
        // the first request is sent already logged in. An empty saved value skips setting the
        // cookie.
        CookieSyncManager.createInstance(UIUtils.getContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        mCookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");
        LogUtils.s("=====" + (mCookie != null && mCookie.length() > 0 ? "cookie present" : "no cookie"));
        if (!"".equals(mCookie))
        {
            cookieManager.setCookie(getUrl(), mCookie);
            CookieSyncManager.getInstance().sync();
        }
		Log.i("Infoss","CookieSyncManager");
        mActicirtyWebView.setWebChromeClient(new WebChromeClient() {

            // 文件上传回调（旧版WebView的隐藏方法）
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.i("Infoss", "openFileChooser");
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // 文件上传回调（旧版WebView的隐藏方法）
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("Infoss", "openFileChooser.1");
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // 文件上传回调（旧版WebView的隐藏方法）
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("Infoss", "onShowFileChooser4.1");
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // 文件上传回调（公开方法）
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.i("Infoss", "onShowFileChooser5");
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Log.i("Infoss", "onJsAlert");
                AlertDialog.Builder b2 = new AlertDialog.Builder(BaseWebActivity1.this)
                        .setTitle("Alert")

                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false);

                if(message.equals("请先登录或下载app体验更佳")){
                    b2.create().hide();
                    result.confirm();
                }
                else{
                    b2.create().show();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("Infoss", "onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress > 80){
                    ProgressHelper.getInstance().cancel();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // 加载需要显示的网页
        mActicirtyWebView.loadUrl(getUrl());
        mActicirtyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mActicirtyWebView.setWebViewClient(new WebViewClient() {
            // Returning true cancels the WebView's own load. Branches are tested in order, so the
            // more specific bound/index match must stay ahead of the broader one. Most login-gated
            // branches set Config.isreload and open MyLoginActivity when the stored islogin flag
            // is false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("Infoss","shouldOverrideUrlLoading url:"+url);

                boolean isLogin = (boolean)SPUtils.get(UIUtils.getContext(),"islogin",false);
                // Following the shop's home URL, over HTTPS or HTTP, closes this screen instead of
                // loading it.
                if(url.equals("https://www.mall.example/wap")){
                   BaseWebActivity1.this.finish();
                    return true;
                }else if(url.equals("http://www.mall.example/wap")){
                    BaseWebActivity1.this.finish();
                    return true;
                }else if(url.contains("wap/register/register.jhtml")){
                    boolean islogin = (boolean)SPUtils.get(UIUtils.getContext(), "islogin", false);
                    if(islogin){
                        return true;
                    }else{
                        Config.isreload = true;
                        Intent loginIntent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(loginIntent);
                        return true;
                    }
                }

                else if(url.contains("wap/activeLog/payment.jhtml")){
                    return true;
                }
                else if(url.contains("wap/member/order/info.jhtml?integral=integral")){
                    return true;
                }else if(url.equals("https://www.mall.example/wap/member/order/info.jhtml")){
                    isStartOnce = true;
                    return true;
                }
                else if(url.contains("https://www.mall.example/wap/activeLog/skipPage.jhtml?index=order-list")) {
                    boolean islogin = (boolean)SPUtils.get(UIUtils.getContext(),"islogin",false);
                    if(islogin){
                        return true;
                    }else{
                        Config.isreload = true;
                        Intent loginIntent = new Intent(UIUtils.getContext(),MyLoginActivity.class);
                        startActivity(loginIntent);
                        return true;
                    }
                }
                else if(url.contains("https://www.mall.example/wap/product/content/") && index == 2){
                    boolean islogin = (boolean)SPUtils.get(UIUtils.getContext(), "islogin", false);
                    if(islogin){
                        return true;
                    }else{
                        Config.isreload = true;
                        Intent loginIntent = new Intent(UIUtils.getContext(),MyLoginActivity.class);
                        startActivity(loginIntent);
                        return true;
                    }

                }
                else if(url.contains("https://www.mall.example/wap/product/content/")){

                    Intent intent = new Intent(UIUtils.getContext(),OtherActivity.class);
                    intent.putExtra("ShoppingURL",url);
                    startActivity(intent);
                    return true;
                }
                else if(url.equals("https://www.mall.example/wap/cart/list.jhtml")){
                    boolean islogin = (boolean)SPUtils.get(UIUtils.getContext(), "islogin", false);
                    Log.i("Infoss","wap/cart/lis");
                    if(islogin) {
                        Intent intent = new Intent(UIUtils.getContext(),ShoppingActivity.class);
                        startActivity(intent);
                        return true;
                    }else{
                        Config.isreload = true;
                        Intent loginIntent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(loginIntent);
                        return true;
                    }
                }
                else if(url.contains("https://www.mall.example/wap/bound/index.jhtml?redirectUrl=/wap/product/content/")){
                    if(isLogin){
                        Config.isreload = false;
                    }else{
                        Config.isreload = true;
                        Intent loginIntent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(loginIntent);
                        LogUtils.s("登录  " + url);
                    }
                    return true;
                }
                else if(url.contains("redirectUrl=/Mall/wap/product/content") || url.contains("redirectURL=wap/product/content") || url.contains("wap/bound/index.jhtml")){
                    if(isLogin){
                        Config.isfinish = true;
                        Config.isreload = false;
                    }else{
                        Config.isfinish = false;
                        Config.isreload = true;
                        Intent loginIntent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(loginIntent);
                        LogUtils.s("登录  " + url);
                    }
                    return true;
                }
                else if(url.contains("wap/login.jhtml") || url.contains("redirectURL=/wap/member/intergral/intergralShop.jhtml")){
                    if(isLogin){
                        Config.isfinish = true;
                        Config.isreload = false;
                    }else{
                        Config.isfinish = false;
                        Config.isreload = true;
                        Intent loginIntent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(loginIntent);
                        LogUtils.s("登录  " + url);
                    }
                    return true;
                } else if(url.contains("servicecenter")){
                    if(isLogin){
                        Config.isreload = false;
                        try{
                            if(RongIM.getInstance() != null){
                                UserInfoBean user = (UserInfoBean)SPUtils.readProduct(UIUtils.getContext(),"user");
                                CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
                                if(!StringUtils.isEmpty(""+user.getData().getNickName())){
                                    builder.nickName(""+user.getData().getNickName()).userId(""+user.getData().getId()).referrer("10001").portraitUrl(user.getData().getHeadImg()).build();
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        Config.isreload = true;
                        Intent loginIntent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(loginIntent);
                        LogUtils.s("登录  " + url);
                        return true;
                    }
                }
                // Every URL not matched above loads normally in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.i("BaseWebActivity_url", url);
                ProgressHelper.getInstance().show(BaseWebActivity1.this, true);
                boolean isLogin = (boolean)SPUtils.get(UIUtils.getContext(),"islogin",false);


                // Hides the cover as soon as any URL other than the start URL starts loading.
                if(!getUrl().equals(url)) {
                    mIsCover.setVisibility(View.GONE);
                }
                if(url.contains("https://www.mall.example/wap/product/content")) {
                    // For .../product/content/123.jhtml the last dot comes after the last slash,
                    // so end stops there and id becomes 123. For .../product/content/123 the last
                    // dot is in the host, before the slash, so end is the string length and id is
                    // still 123.
                    int end = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
                    id = url.substring(url.lastIndexOf("/") + 1, end);
                    LogUtils.i("22222222222", id);
                }
                // OtherActivity.isAcBack is true only while the page is away from the start URL;
                // onKeyDown reads it to decide whether Back walks the web history.
                if(url.equals(getUrl())){
                    OtherActivity.isAcBack = false;
                }else {
                    OtherActivity.isAcBack = true;
                }
                CookieSyncManager.createInstance(UIUtils.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                mCookie = (String)SPUtils.get(UIUtils.getContext(),"Cookie","");
                LogUtils.s("====="+ (mCookie != null && mCookie.length() > 0 ? "cookie present" : "no cookie"));
                // Copies the cookie again on each page start, so a login saved while this screen
                // was open reaches later requests.
                if(!"".equals(mCookie))
                {
                    cookieManager.setCookie(getUrl(), mCookie);
                    CookieSyncManager.getInstance().sync();
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Closes the progress dialog in case onProgressChanged never passed 80 percent.
                ProgressHelper.getInstance().cancel();
                // When the order-info page or a bound redirect page finishes loading, the WebView
                // steps back at once, so neither stays on screen or in the Back path.
                if(url.equals("https://www.mall.example/wap/member/order/info.jhtml")){
                    mActicirtyWebView.goBack();
                }
                if(url.contains("https://www.mall.example/wap/bound/index.jhtml?redirect")){
                    mActicirtyWebView.goBack();
                }

                // When the start page has finished loading, the cover is hidden at once if the
                // start page is a product page. When the page that finished is not the start page,
                // the cover is always hidden.
                if(getUrl().equals(url)){
                    if(url.contains("https://www.mall.example/wap/product/content/")) {
                        mIsCover.setVisibility(View.GONE);
                    } else if(!url.contains("https://www.mall.example" + UIUtils.getString(R.string.collect))){
                        //延时1秒
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(1000);
                                //发送给主线程
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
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

    /**
     * Start URL of the page. It is also the cookie target and the reference for the cover and
     * back-key checks, so it must return the same value on every call.
     */
    protected abstract String getUrl();
    protected abstract String getType();
    protected abstract View getWebView();


    /**
     * Opens the system chooser for openable image content, and its result comes back to
     * onActivityResult with FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    /**
     * 请求购物车数据
     */

    private void toRequestData() {
        // Fetches the cart and looks for the item whose product id equals the id parsed in
        // onPageStarted. The first match, if the one-shot gate is armed, starts OrderFormActivity
        // with that single item, its subtotal and the cart token.
        ProgressHelper.getInstance().show(this,true);
        OkHttpClientManager.getAsyn("https://www.mall.example/app/cart/list.jhtml",
                new OkHttpClientManager.ResultCallback<ShoppingGoodsBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ProgressHelper.getInstance().cancel();
                    }

                    @Override
                    public void onResponse(final ShoppingGoodsBean response) {
                        ProgressHelper.getInstance().cancel();

                        final ShoppingGoodsBean.DataEntity data = response.getData();

                        // A response without data only shows a toast; the gate and mData are left
                        // unchanged.
                        if(data == null){
                            ToastUtils.showShort(UIUtils.getContext(),"请重新获取网页数据");
                        } else {
                            List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartEntities = data.getCart().getCartItems();

                            for (int i = 0; i < cartEntities.size(); i++) {
                                LogUtils.i("不明白的id", cartEntities.get(i).getProductId()+"");
                                if (id.equals("" + cartEntities.get(i).getProductId())) {

                                    LogUtils.i("是否进入开关isStartOnce",isStartOnce+"");
                                    if (isStartOnce) {
                                        // Closing the gate before the launch means further matches
                                        // in this loop, or later responses, cannot start a second
                                        // order screen.
                                        isStartOnce = false;
                                        LogUtils.i("后面次数是否进入开关",isStartOnce+"");
                                        mData.add(cartEntities.get(i));
                                        LogUtils.i("orderForm的集合中的元素", cartEntities.get(i).toString());
                                        Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
                                        intent.putExtra("orderForm", (Serializable) mData);
                                        intent.putExtra("status", "shop");
                                        intent.putExtra("money", "" + cartEntities.get(i).getSubTotal());
                                        intent.putExtra("token", data.getToken());
                                        startActivityForResult(intent, 0);
                                        // The list was already placed in the intent as a
                                        // Serializable extra, so clearing it here leaves the next
                                        // order starting from an empty list.
                                        mData.clear();
                                    }
                                }
                            }

                        }
                    }
                }
        );
    }




    /**
     * 文件选择页面返回的结果回调给webview
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the chooser's request code is handled here. Results for other request codes,
        // including the order screen's code 0, are left to the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            // With no pending callback there is nothing to answer, for example after a result has
            // already been delivered.
            if (null == this.uploadMessage && null == this.uploadMessageAboveL) return;
            // A cancelled chooser or a missing intent gives null, which tells the old-style
            // callback that no file was picked.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                // Cleared after use so a later chooser result cannot reach a callback that has
                // already been answered.
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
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
                // When the intent has a data string, that single Uri replaces any array built from
                // the clip data.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is always answered, with null on cancel, so the page's file input is
        // released, and then it is cleared.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
    /**
     * 页面停止清空集合
     */
    @Override
    public void onStop() {
        // Dropping pending cart items whenever the screen stops keeps old selections out of the
        // next order.
        mData.clear();
        super.onStop();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history only while the page is away from the start URL and there
        // is history to go back to; otherwise the default handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && OtherActivity.isAcBack && mActicirtyWebView.canGoBack()) {
            mActicirtyWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }





    /**
     * Only compared in the product-page login branch of shouldOverrideUrlLoading.
     */
    private int index =1;


    /**
     * Set in each onResume and unregistered in onPause, so the receiver is registered only while
     * this activity is in the foreground.
     */
    GobackReceiver gobackReceiver;

    /**
     * Any broadcast with the goback action closes this activity.
     */
    public class GobackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


    /**
     * Highest priority puts this receiver first among receivers of ordered broadcasts with this
     * action. The ctx argument is not used; the activity itself registers the receiver.
     */
    private void registerToLiveFrag(Context ctx) {
        gobackReceiver = new GobackReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("com.ObteRa.obtera.activity.goback");
        itf.setPriority(Integer.MAX_VALUE);
        registerReceiver(gobackReceiver, itf);
    }

    /**
     * Unregisters through the given context, which is this activity, the same one that registered
     * it in onResume.
     */
    private void unregisterToLiveFrag(Context ctx) {
        if (gobackReceiver != null) {
            ctx.unregisterReceiver(gobackReceiver);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pointing the shared static field back at this instance's view keeps code that uses it
        // working on the WebView of the activity in front.
        mActicirtyWebView = mOwnWebView;
        registerToLiveFrag(this);
    }

    @Override
    protected void onPause() {
        unregisterToLiveFrag(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The static field is cleared only if it still points at this instance's view, so another
        // activity's WebView is not lost when this one is destroyed.
        if (mActicirtyWebView == mOwnWebView) {
            mActicirtyWebView = null;
        }
        mOwnWebView = null;
        super.onDestroy();
    }
}
