/*
 * Base screen that shows a subclass-supplied web page from getUrl() and ties it to native screens.
 * initView builds the layout and must run before initData, which configures the WebView, registers
 * two JavaScript bridges, applies the saved "Cookie" preference, installs the chrome and page
 * clients and starts loading. The page client watches each URL that starts loading. It records a
 * product id, fetches the cart to open the order form, opens login or the main cart tab, and
 * toggles the mIsCover overlay. File-chooser requests from the page are held in callbacks until
 * onActivityResult answers them. While resumed, a "goback" broadcast closes the screen.
 */
package com.ObteRa.obtera.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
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
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.jsinteraction.NativeAdress;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.FileUtils;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the inflated web layout through getWebView() and the start address through
 * getUrl(); both are called several times, so getUrl() should keep returning the same string.
 */
public abstract class BaseWebActivity extends BaseActivity {

    protected WebView mActicirtyWebView;
    /**
     * Product id cut from the last product-content URL that started loading; it is compared as
     * text with each cart item's product id.
     */
    protected String id = "";
    /**
     * Overlay that finishes the activity when tapped; onPageStarted and onPageFinished decide when
     * it is visible.
     */
    protected LinearLayout mIsCover;
    /**
     * Holds at most the one matched cart item while the order form intent is built, then is
     * emptied again.
     */
    protected List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<>();//网络加载到的购物数据
    protected String mCookie = "";
    /**
     * Reset to true in initView and cleared the first time a cart item matches id, so the order
     * form opens at most once per activity instance.
     */
    protected boolean isStartOnce;
    /**
     * True when the page that last started loading is not getUrl(); onKeyDown only steps back in
     * web history while this is set.
     */
    protected boolean isAcBack;

    /**
     * Pending single-Uri callback from the openFileChooser overloads; it is answered and cleared
     * in onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri[] callback from onShowFileChooser; it is answered and cleared in
     * onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code shared by openImageChooserActivity and onActivityResult to pick out
     * image-chooser results.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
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


   @Override
   protected void initView(){
       // The inflated web view is added to the root LinearLayout below, and the WebView and cover
       // fields are looked up inside it, so getWebView() must return a layout containing R.id.web
       // and R.id.iv_iscover.
       setContentView(R.layout.activity_web);
       LinearLayout ly = (LinearLayout) findViewById(R.id.activity_web);
       View webView = getWebView();
       mActicirtyWebView  = (WebView) webView.findViewById(R.id.web);
       mIsCover = (LinearLayout) webView.findViewById(R.id.iv_iscover);
       ly.addView(webView);
       ///当前页面只加载一次
       isStartOnce = true;
    }

    @Override
    protected void initEvent(){
        //进入详情将出现页面遮挡,点击关闭页面
        mIsCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the layout holding the WebView; initView adds it to the activity root.
     */
    protected abstract View getWebView();


    ///地址选择
    private AddressPicker mPicker = null;
    /**
     * Builds the picker once from the city.json asset and reuses it on later calls; any exception
     * is logged and nothing is shown.
     */
    private void openAddressPicker() {
        try {
            if (mPicker == null) {
                ArrayList<Province> provinceList = new ArrayList<>();
                InputStream inputStream = getAssets().open("city.json");
                // The asset stream is turned into a string by c.b, which JsonUtils then parses as
                // a list of Province entries.
                String json = c.b(inputStream);
                provinceList.addAll(JsonUtils.listJson(json, Province.class));

                mPicker = new AddressPicker(BaseWebActivity.this, provinceList);
                mPicker.d(true);
                // Preselects Guangdong / Shenzhen / Nanshan when the picker first opens.
                mPicker.setSelectedItem("广东省", "深圳市", "南山区");
                // The chosen address is only logged, and only when a county was picked.
                mPicker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        if (county != null) {
                            Log.i("Infoss", "update:" + county.b() + "  provice:" + province.b());
                        }
                    }
                });
            }
            mPicker.s();

        } catch (Exception e) {
            // Exceptions from a missing asset, bad JSON or the picker itself stop at this catch.
            Log.i("Infoss", e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    protected void initData() {

            // The user agent is appended to twice, here and again further down, so pages see both
            // suffixes.
            WebSettings webSetting = mActicirtyWebView.getSettings();

            webSetting.setUserAgentString(webSetting.getUserAgentString() + " dnake");
            //设置页面的字体大小
            webSetting.setTextZoom(100);//访问网页时 默认是 100
            //启用支持javascript支持
            webSetting.setJavaScriptEnabled(true);

        Log.i("Infoss","inject object activity");
        // Two script bridges: window.androidNativeAdress reaches the address picker and
        // window.webView reaches ShareJs.
        mActicirtyWebView.addJavascriptInterface(new NativeAdress(mNativeNotifyCall),"androidNativeAdress");
        //JavaScript调用Android方法：注册Android对象
        mActicirtyWebView.addJavascriptInterface(new ShareJs(this), "webView");


            //设置WebView的UserAgent
            WebSettings settings = mActicirtyWebView.getSettings();
            settings.setUserAgentString(mActicirtyWebView.getSettings().getUserAgentString()+";app/native_Android" + "gtjhgdhtfbgrfsdhgfmsjytejyfdhryfthbytgji");

            //存储
            String cacheDirPath = FileUtils.getCacheDir();
            // Web databases and the application cache share one directory from FileUtils.
            settings.setDatabasePath(cacheDirPath);
            //缓存
            settings.setAppCachePath(cacheDirPath);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);


            //有网络时不使用缓存,无网络时优先使用缓存
            if (UIUtils.isNetworkAvailable(UIUtils.getContext())) {
                // The network check runs only once, while initData runs, so the chosen cache mode
                // stays fixed for the rest of the session.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

        // On Lollipop and later, compatibility mode lets an HTTPS page load some HTTP
        // subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //同步session
        CookieSyncManager.createInstance(UIUtils.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The stored cookie string is applied to getUrl() before the first load; an empty value
        // skips the set and sync.
        mCookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");
        if (!"".equals(mCookie)) {
            cookieManager.setCookie(getUrl(), mCookie);
            CookieSyncManager.getInstance().sync();
        }
        Log.i("Infoss", "CookieSyncManager");




            // The three openFileChooser overloads serve older WebView versions and fill
            // uploadMessage; onShowFileChooser serves newer ones and fills uploadMessageAboveL.
            // All four open the same image picker.
            mActicirtyWebView.setWebChromeClient(new WebChromeClient() {
                //网页选择文件时打开图片选择
                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    Log.i("Infoss", "openFileChooser" );
                    uploadMessage = valueCallback;
                    openImageChooserActivity();
                }

                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    Log.i("Infoss", "openFileChooser.1");
                    uploadMessage = valueCallback;
                    openImageChooserActivity();
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    Log.i("Infoss", "onShowFileChooser4.1" );
                    uploadMessage = valueCallback;
                    openImageChooserActivity();
                }

                // Returning true tells the WebView the callback is owned here and will be answered
                // from onActivityResultAboveL.
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    Log.i("Infoss", "onShowFileChooser5");
                    uploadMessageAboveL = filePathCallback;
                    openImageChooserActivity();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Hides the progress dialog shown in onPageStarted once loading passes 80
                    // percent, before onPageFinished fires.
                    if (newProgress > 80) {
                        ProgressHelper.getInstance().cancel();
                    }
                    super.onProgressChanged(view, newProgress);

                }
            });

            //加载网页数据
            mActicirtyWebView.loadUrl(getUrl());
            mActicirtyWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            // This client provides the page-start and page-finish handling used for every
            // navigation below.
            mActicirtyWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                    // Runs for each page load, so every branch below may run again on redirects
                    // and history steps.
                    LogUtils.i("BaseWebActivity_url",url);
                    ProgressHelper.getInstance().show(BaseWebActivity.this, true);
                    // Any page other than the start address hides the cover right away.
                    if (!getUrl().equals(url)) {
                        mIsCover.setVisibility(View.GONE);
                    }
                    //给商品id赋值
                    if (url.contains("https://www.shop.example/wap/product/content")) {
                        //商品id赋值
                        int end = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
                        // Example: ".../product/content/123.jhtml" has a dot after the last slash,
                        // so end stops at the dot and id is "123"; for ".../product/content/123"
                        // end is the string length and id is also "123".
                        id = url.substring(url.lastIndexOf("/")+1, end);
                        LogUtils.i("22222222222",id);
                    }

                    // Reaching the order info page fetches the cart as JSON and looks for the item
                    // whose product id matches the recorded id.
                    if (url.equals("https://www.shop.example/wap/member/order/info.jhtml")) {
                        OkHttpClientManager.getAsyn("https://www.shop.example/app/cart/list.jhtml", new OkHttpClientManager.ResultCallback<ShoppingGoodsBean>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(ShoppingGoodsBean response) {
                                // Each cart item is checked, but once isStartOnce is cleared no
                                // further match launches anything.
                                final List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = response.getData().getCart().getCartItems();
                                for (int i = 0; i < cartItems.size(); i++) {
                                    LogUtils.i("不明白的id",cartItems.get(i).getProductId()+"");
                                    if (id.equals(cartItems.get(i).getProductId()+"") && isStartOnce) {
                                        isStartOnce = false;
                                        LogUtils.i("BaseWebActivity_orderForm的集合中的元素",cartItems.get(i).toString());

                                        mData.add(cartItems.get(i));
                                        Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
                                        // The one-item list, a "shop" status, the item subtotal as
                                        // money and the cart token go to OrderFormActivity, opened
                                        // with request code 0.
                                        intent.putExtra("orderForm", (Serializable) mData);
                                        intent.putExtra("status", "shop");
                                        intent.putExtra("money", cartItems.get(i).getSubTotal() + "");
                                        intent.putExtra("token", response.getData().getToken());
                                        startActivityForResult(intent, 0);

                                        // mData is emptied right after the launch so the next
                                        // match starts from an empty list.
                                        mData.clear();
                                    }
                                }
                            }
                        });


                    }
                    // Keeps isAcBack in step with whether the page now loading is the start
                    // address.
                    if (url.equals(getUrl())) {
                        isAcBack = false;
                    } else {
                        isAcBack = true;
                    }
                    // The login redirect page opens the native login screen; onPageFinished later
                    // steps the WebView back off that page.
                    if(url.contains("https://www.shop.example/wap/bound/index.jhtml?redirect")){
                        Intent login = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(login);
                    }

                    //选择购物车,跳转到首页底部跳转页面
                    if(url.equals("https://www.shop.example/wap/cart/list.jhtml")){
                        // The web cart page sets Config.current to 4 and opens MainActivity with
                        // "select" 3.
                        Config.current=4;
                        Intent cart = new Intent(UIUtils.getContext(), MainActivity.class);
                        cart.putExtra("select", 3);
                        startActivity(cart);
                    }
                    //Cookie同步
                    CookieSyncManager.createInstance(UIUtils.getContext());
                    // The saved cookie is read again on every page start, so one stored after the
                    // first load still reaches getUrl().
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    mCookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");
                    if (!"".equals(mCookie)) {
                        cookieManager.setCookie(getUrl(), mCookie);
                        CookieSyncManager.getInstance().sync();
                    }


                    super.onPageStarted(view, url, favicon);
                }

                // Closes the progress dialog and, for the order info and login redirect pages,
                // steps the WebView back so those pages do not stay on screen.
                @Override
                public void onPageFinished(WebView view, String url) {
                    ProgressHelper.getInstance().cancel();
                    if (url.equals("https://www.shop.example/wap/member/order/info.jhtml")) {
                        mActicirtyWebView.goBack();
                    }
                    if(url.contains("https://www.shop.example/wap/bound/index.jhtml?redirect")){
                        mActicirtyWebView.goBack();
                    }

                    // Only the start address can bring the cover back; any other finished page
                    // hides it.
                    if (getUrl().equals(url)) {

                        // On a start page that is not a product page or the collect page, the
                        // cover appears one second after loading ends.
                        if (url.contains("https://www.shop.example/wap/product/content/")) {
                            mIsCover.setVisibility(View.GONE);

                        } else if(!url.contains("https://www.shop.example"+ UIUtils.getString(R.string.collect))){
                            // The one-second wait runs on a new thread so the UI is not blocked,
                            // and the visibility change is passed back through UIUtils.post.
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
    /**
     * Opens a system chooser for openable image content; the answer returns to onActivityResult
     * under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Routes chooser results to whichever web callback is waiting, preferring the Uri[] one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Returns early when no web callback is pending, so a stray result with this code is
            // ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or an empty intent gives null, which tells the page no file was
            // chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Answers the Uri[] callback with the picked images, or null when the pick was cancelled or
     * returned no intent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Several picked items come back in the ClipData, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, the single parsed Uri replaces any
                // ClipData list.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered exactly once and then cleared, ready for the page's next
        // chooser request.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Start address used for the first load, for cookie syncing and for the start-page checks.
     */
    protected abstract String getUrl();


    @Override
    public void onStop() {

        // Clears any cart item left over when the screen leaves the foreground.
        mData.clear();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history only when off the start page and history exists;
        // otherwise the default key handling runs.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && isAcBack && mActicirtyWebView.canGoBack()) {
            mActicirtyWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    GobackReceiver gobackReceiver;//广播接收者


    /**
     * 注册广播接收者
     */
    private void registerToLiveFrag(Context context) {

        // A new receiver is created on each onResume and listens for the app's goback action.
        gobackReceiver = new GobackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ObteRa.obtera.activity.goback");
        // The maximum priority orders this receiver first for ordered broadcasts of this action.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(gobackReceiver, intentFilter);

        }

    /**
     * 注销广播接收者
     */
    private void unregisterToLiveFrag(Context context) {

        // The null check covers the case where onResume never registered a receiver.
        if(gobackReceiver!=null){
            context.unregisterReceiver(gobackReceiver);
        }

        }


    //广播接收者，收到返回广播时关闭页面
    public class GobackReceiver extends BroadcastReceiver {
        /**
         * Any matching broadcast finishes the activity, whatever extras the intent carries.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause keeps the goback receiver active
        // only while the screen is in the foreground.
        registerToLiveFrag(this);
    }

    @Override
    protected void onPause() {
        unregisterToLiveFrag(this);
        super.onPause();
    }
}
