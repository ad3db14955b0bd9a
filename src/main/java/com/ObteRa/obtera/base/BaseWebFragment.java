/*
 * Hosts a WebView supplied by a subclass inside a fragment and connects the page to native screens
 * and dialogs. initView inflates the container and captures the WebView. initData then sets up
 * settings, JavaScript bridges and cookies, attaches the chrome and page clients, and loads
 * getUrl(). The page client matches each URL against patterns and may open a native screen, the
 * login screen, or a cart request whose result opens the order form. The chrome client sends file
 * inputs through an image chooser, whose result returns in onActivityResult. The static
 * mFragmentWebView is shared by every instance, so onResume points it back at this fragment's own
 * view and onDestroy clears it only while it still does.
 */
package com.ObteRa.obtera.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply getType(), getUrl() and the view holding the WebView. A getType() of "1"
 * selects the rules that send non-index pages to OtherActivity; any other value selects the cart,
 * login and order rules.
 */
public abstract class BaseWebFragment extends BaseFragment {

    /**
     * Static and written in onPageStarted: false while the started page equals getUrl(), true for
     * any other page, so it can be read without an instance.
     */
    public static boolean isBack;
    private View mRootView;
    /**
     * Product id taken from the last started product content page and compared with cart item ids
     * in toRequestData; stays empty until such a page starts.
     */
    private String id = "";
    /**
     * Holds the one cart item passed to the order form; it is cleared right after the intent is
     * started and again in onStop.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<>();
    /**
     * Started in initData and canceled in onDestroy so it cannot fire after the fragment is gone.
     */
    MyCount mc;
    private String mCookie = "";
    /**
     * Shared across all instances; any code using it sees whichever fragment assigned it last.
     */
    public static WebView mFragmentWebView;
    /**
     * This fragment's own WebView, kept so the static field can be restored in onResume and
     * compared in onDestroy.
     */
    private WebView mOwnWebView;
    /**
     * One-shot gate for toRequestData. It is set true in initView and when the order info URL is
     * intercepted, and set false once the order form is launched, so repeated cart responses open
     * the form only once.
     */
    boolean isStartOnce;
    /**
     * Set after the bound redirect page is handled in onPageFinished; onStart reloads the page
     * once and then clears the flag.
     */
    private boolean loading;
    protected abstract String getType();
    protected abstract String getUrl();
    protected abstract View getWebView();
    /**
     * Shared by the chooser launch and by the dispatch in onActivityResult; the two must match for
     * results to reach the pending callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Single-Uri callback from the older openFileChooser hooks; it is pending until answered, then
     * set back to null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Uri-array callback from onShowFileChooser (API 21+); it is pending until answered in
     * onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the application context; the subclass view is then added into the
        // ll_addview container.
        mRootView = View.inflate(UIUtils.getContext(), R.layout.webview, null);
        LinearLayout ll = (LinearLayout) mRootView.findViewById(R.id.ll_addview);
        View view = getWebView();
        // Precondition: the subclass view must contain a WebView with id web_view, or the settings
        // call below fails on null.
        mFragmentWebView= (WebView) view.findViewById(R.id.web_view);
        mOwnWebView = mFragmentWebView;
        // This first suffix is appended here. initData appends a second one, so the final agent
        // reads original + " dnake" + that second suffix.
        mFragmentWebView.getSettings().setUserAgentString(mFragmentWebView.getSettings().getUserAgentString()+" dnake");
        ll.addView(view);
        isStartOnce = true;//初始化
        LogUtils.i("init_isStartOnce",""+isStartOnce);
        return mRootView;
    }


    /**
     * Turns the chooser result into the Uri array the API 21+ callback expects. Items come from
     * ClipData for multi-select. If the intent also carries a data string, that single Uri
     * replaces the clip list. A cancel or an empty intent yields null, which still completes the
     * callback.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.i("requestCode",""+requestCode);
        LogUtils.i("resultCode",""+resultCode);
        if (requestCode == 0){
            isStartOnce = true;
            LogUtils.i("onActivityResult_isStartOnce",""+isStartOnce);

        }
        // Returns early when no array callback is waiting, so a stray result is ignored.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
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
                // For example, a result with two clip items plus a data string delivers only the
                // one parsed data Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered even with null and then dropped, so each chooser request gets
        // exactly one reply and the next file input can open a new chooser.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Opens the system chooser for openable image content; the result comes back through
     * onActivityResult under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Sends chooser results to whichever callback is pending, and prefers the array form when both
     * are set. For example, RESULT_CANCELED gives the older callback null, while RESULT_OK gives
     * it intent.getData().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With no pending callback there is nothing to answer, so the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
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
     * Built lazily on first use and then reused, so city.json is parsed only once per fragment.
     */
    private AddressPicker mPicker = null;

    /**
     * Reached from page JavaScript through mNativeNotifyCall. Any failure while reading or parsing
     * the asset, or while building or showing the picker, is logged and no picker appears.
     */
    private void openAddressPicker() {
        try {
            if (mPicker == null) {
                //读取assets中的city.json，解析成集合后传入
                ArrayList<Province> list = new ArrayList<>();
                // Reads city.json from assets and parses it into Province objects for the picker.
                list.addAll(JsonUtils.listJson(c.b(getActivity().getAssets().open("city.json")), Province.class));
                mPicker = new AddressPicker(getActivity(), list);
                mPicker.d(true);
                //设置默认值
                mPicker.setSelectedItem("广东省", "深圳市", "南山区");
                // The listener only logs the pick, and only when a county is present.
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
            Log.i("Infoss", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs after initView, since it configures the WebView captured there. The WebViewClient is
     * attached after loadUrl is called.
     */
    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy; without it, onMessageEvent never receives
        // logout events.
        EventBus.getDefault().register(this);
        WebSettings settings = mFragmentWebView.getSettings();
        // Ten seconds in total with a one-second tick. When it finishes it hides the progress
        // dialog if it is still showing, so a page that never reports progress does not leave the
        // dialog up.
        mc = new MyCount(10000, 1000);
        mc.start();
        settings.setJavaScriptEnabled(true);//支持js交互
        Log.i("Infoss", "inject object fragment");
        // Page scripts reach NativeAdress as window.androidNativeAdress, and its callback opens
        // the address picker. ShareJs is exposed under the name "webView".
        mFragmentWebView.addJavascriptInterface(new NativeAdress(mNativeNotifyCall), "androidNativeAdress");

        mFragmentWebView.addJavascriptInterface(new ShareJs(getActivity()), "webView");
        // Adds a second suffix to the agent already extended in initView; the suffix text is used
        // as it stands.
        settings.setUserAgentString(mFragmentWebView.getSettings().getUserAgentString() + ";app/native_Androidgtjhgdhtfbgrfsdhgfmsjytejyfdhryfthbytgji");
        // Database and app-cache storage both point at the app's cache directory from FileUtils.
        String dir = FileUtils.getCacheDir();
        settings.setDatabasePath(dir);
        settings.setAppCachePath(dir);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js 弹窗
        settings.setAllowFileAccess(true);// 允许访问文件
        // The cache mode is chosen once, at setup; a later change in connectivity does not switch
        // it.
        if (UIUtils.isNetworkAvailable(UIUtils.getContext())) {
            //有网络时不使用缓存
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            //加载缓存否则网络
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Mixed-content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mFragmentWebView.requestFocus(View.FOCUS_DOWN);

        mFragmentWebView.requestFocus();
        // The cookie string saved in preferences under "Cookie" is applied to getUrl() before the
        // first load; sync pushes it to the WebView's store.
        CookieSyncManager.createInstance(UIUtils.getContext());
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        //取出保存在本地的Cookie
        mCookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");
        LogUtils.s("=====" + mCookie);
        // A missing or empty saved cookie leaves the cookie store untouched.
        if (mCookie != null && !mCookie.equals("")) {
            cm.setCookie(getUrl(), mCookie);
            CookieSyncManager.getInstance().sync();
        }
        Log.i("Infoss", "CookieSyncManager:");
        mFragmentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress above 85 counts as loaded. For example, 90 sets Config.isshowfi and
                // hides the dialog, while 80 leaves both as they are.
                if (newProgress > 85) {
                    Config.isshowfi = true;
                    ProgressHelper.getInstance().cancel();
                }
                super.onProgressChanged(view, newProgress);
            }

            // Returning true replaces the default dialog. The JsResult must be confirmed, or the
            // page's script stays blocked, so the dialog is not cancelable and only OK confirms
            // it.
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                Log.i("Infoss", "onJsAlert");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                // This one login prompt message is confirmed at once without a visible dialog, so
                // page scripts continue silently.
                if (message.equals("请先登录或下载app体验更佳")) {
                    AlertDialog dialog = builder.create();
                    dialog.hide();
                    result.confirm();
                } else {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Only logs; the default WebView handling decides the result.
                Log.i("Infoss", "onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Only logs and defers to the default prompt handling.
                Log.i("Infoss", "onJsPrompt");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // For Android  >= 3.0
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                // Older WebView versions call these openFileChooser overloads by name; they are
                // not overrides. Each stores its callback in uploadMessage and opens the image
                // chooser.
                Log.i("Infoss", "openFileChooser.1");
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            // For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.i("Infoss", "openFileChooser");
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            //For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.i("Infoss", "onShowFileChooser4.1");
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true promises to answer filePathCallback; onActivityResultAboveL does
                // this, with null on cancel.
                Log.i("Infoss", "onShowFileChooser5");
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });
        Log.i("Infoss", "load url:" + getUrl());

        mFragmentWebView.loadUrl(getUrl());
        // Page client. Returning true from shouldOverrideUrlLoading keeps the WebView from loading
        // the URL; falling through to super lets it load normally.
        mFragmentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Rules are checked in order and the first match decides. Login state is read from
                // preferences under "islogin" at each navigation.
                Log.i("Infoss", "shouldOverrideUrlLoading url:" + url);
                boolean islogin = (Boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
                // For type "1", delivery and app-download URLs are dropped.
                if (getType().equals("1")) {

                    if (url.contains("wap/delivery")) {
                        return true;
                    }
                    if (url.contains("appdownload")) {
                        return true;
                    }

                    // Both branches below start OtherActivity with the URL in "ShoppingURL", so
                    // every URL without "/wap/index" leaves this WebView, and index URLs fall
                    // through to load here.
                    if (!url.contains("/wap/index")) {

                        boolean islogin1 = (Boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);

                        if (url.contains("/wap/activeLog/list.jhtml")) {
                            boolean islogin2 = (Boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
                            Intent intent = new Intent(UIUtils.getContext(), OtherActivity.class);
                            intent.putExtra("ShoppingURL", url);
                            startActivity(intent);
                            return true;
                        }
                            Intent intent = new Intent(UIUtils.getContext(), OtherActivity.class);
                            intent.putExtra("ShoppingURL", url);
                            startActivity(intent);
                            return true;

                    }

                } else {
                    // The order info page is never loaded here. The gate is reopened and the cart
                    // is fetched, and toRequestData may then launch the order form.
                    if (url.equals("https://www.obtera.com/wap/member/order/info.jhtml")) {
                        isStartOnce = true;
                        toRequestData();
                        return true;

                    }
                    //进入商品详情时，已登录则底部navigation跳转到购物车，否则去登录
                    if (url.contains("https://www.obtera.com/wap/product/content/")&&index==2){
                        // This applies only when the page already showing is a product page (index
                        // was set to 2 by onPageStarted) and the new URL is also a product page. A
                        // logged-in user is moved to MainActivity's cart tab with the bottom bar
                        // visible; otherwise the login screen opens and Config.isreload is set.
                        // Both cases assume the host activity is MainActivity.
                        if ((Boolean) SPUtils.get(UIUtils.getContext(), "islogin", false)) {
                            Config.isreload = false;
                            MainActivity activity = (MainActivity)getActivity();
                            activity.onFastClick(activity.getCardLinearlayout());
                            LinearLayout layout = activity.getTabContainerLinearLayout();
                            layout.setVisibility(View.VISIBLE);//显示底部导航栏
                        }else{
                            Config.isreload = true;
                        Intent intent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                        startActivity(intent);
                        }
                        return true;
                    }
                    // The cart list page gets the same treatment regardless of index: login when
                    // logged out, or the native cart tab when logged in. The URL is always
                    // consumed.
                    if (url.equals("https://www.obtera.com/wap/cart/list.jhtml")){
                        boolean islogin2 = (Boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
                        Log.i("Infoss","wap/cart/lis");
                        if (!islogin2) {
                            Config.isreload = true;
                            Intent intent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                            startActivity(intent);
                            return true;
                        } else {
                            Config.isreload = false;
                            MainActivity activity = (MainActivity) getActivity();
                            activity.onFastClick(activity.getCardLinearlayout());
                            LinearLayout layout = activity.getTabContainerLinearLayout();
                            layout.setVisibility(View.VISIBLE);//显示底部导航栏
                            return true;
                        }

                    }
                    // The bound redirect to a product page is always consumed. Only a logged-out
                    // user is sent to login, and Config.isreload records which case happened.
                    if (url.contains("https://www.obtera.com/wap/bound/index.jhtml?redirectUrl=/wap/product/content/")) {
                        if (islogin) {
                            Config.isreload = false;

                        } else {
                            Config.isreload = true;
                            Intent intent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                            startActivity(intent);
                            LogUtils.s("登录  " + url);
                        }
                        return true;
                    }
                    // The other redirect spellings toward a product page follow the same login
                    // rule.
                    if (url.contains("redirectUrl=/ObteRa/wap/product/content") || url.contains("redirectURL=wap/product/content")) {
                        if (islogin) {
                            Config.isreload = false;

                        } else {
                            Config.isreload = true;
                            Intent intent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                            startActivity(intent);
                            LogUtils.s("登录  " + url);
                        }
                        return true;
                    }
                    //消息刷新
                    if (url.contains("wap/article/list/3.jhtml")) {
                        // The message list is not loaded; Config.ishomefrsh is set instead.
                        Config.ishomefrsh = true;
                        return true;
                    }
                    // App-download links are dropped. Service center links instead build
                    // customer-service info from the stored user and then fall through to super,
                    // so the page still loads.
                    if (url.contains("appdownload")) {
                        return true;
                    } else if (url.contains("servicecenter")) {
                        try {
                            if (RongIM.getInstance() != null) {
                                UserInfoBean info = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                                //设置客服的信息
                                CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
                                if (!StringUtils.isEmpty(info.getData().getNickName() + "")) {
                                    CSCustomServiceInfo csInfo = builder.nickName(info.getData().getNickName() + "")
                                            .userId(info.getData().getId() + "")
                                            .referrer("10001")
                                            .portraitUrl(info.getData().getHeadImg())
                                            .build();
                                }
                            }

                        } catch (Exception e) {
                            // Failures here, such as no stored user, are only printed, and
                            // navigation continues.
                            e.printStackTrace();
                        }
                    }
                }

                // The default returns false, so any URL not caught above loads in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Loading stops as soon as the app-download page is requested as a resource.
                if (url.contains("/wap/member/setting/appDownload.jhtml")) {
                    view.stopLoading();
                } else {
                    super.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The product id is the text after the last slash, up to a dot that follows it.
                // For example, ".../content/123.jhtml" gives "123", and ".../content/123" gives
                // "123" as well.
                if (url.contains("https://www.obtera.com/wap/product/content")) {
                    int dot = url.lastIndexOf(".");
                    id = url.substring(url.lastIndexOf("/") + 1, dot > url.lastIndexOf("/") ? dot : url.length());
                }
                if (url.equals("https://www.obtera.com/wap/member/order/info.jhtml")) {
                }
                // Compared with getUrl() exactly, so a query or trailing slash counts as leaving
                // the start page.
                if (url.equals(getUrl())) {
                    isBack = false;
                } else {
                    isBack = true;
                }
                // The progress dialog is shown unless Config.isstart is set; onProgressChanged,
                // onPageFinished or the timer hide it.
                if (!Config.isstart) {
                    ProgressHelper.getInstance().show(getActivity(), true);
                }
                LogUtils.s(url);
                // Records whether a product page is showing, which the product rule in
                // shouldOverrideUrlLoading checks on the next navigation.
                if (url.contains("https://www.obtera.com/wap/product/content/")){
                    index = 2;
                }else{
                    index = 1;
                }
                if (url.equals("https://www.obtera.com"+UIUtils.getString(R.string.home))){
                }
                // The saved cookie is applied again at every page start, but only for URLs whose
                // host matches getUrl().
                CookieSyncManager.createInstance(UIUtils.getContext());
                CookieManager cm = CookieManager.getInstance();
                cm.setAcceptCookie(true);
                //再次取出Cookie
                mCookie = (String) SPUtils.get(UIUtils.getContext(), "Cookie", "");
                LogUtils.s("=====" + mCookie);
                if (mCookie != null && !mCookie.equals("") && isSiteUrl(url)) {
                    cm.setCookie(url, mCookie);
                    CookieSyncManager.getInstance().sync();
                }
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page hides the progress dialog.
                ProgressHelper.getInstance().cancel();
                Log.i("Infoss", "pagerFinish:" + url);
                if (url.equals("https://www.obtera.comwap/member/order/info.jhtml")) {
                }
                // After the bound redirect page finishes, the WebView goes back and a reload is
                // posted to the main thread from a pool thread. loading is set so that onStart
                // reloads again when the fragment next starts.
                if (url.contains("https://www.obtera.com/wap/bound/index.jhtml?redirectUrl=/wap/product/content/"))  {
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
     * Compares hosts case-insensitively and ignores scheme, port and path. A null URL, a null
     * getUrl() or a URL without a host gives false, so the cookie is not sent.
     */
    private boolean isSiteUrl(String url) {
        if (url == null || getUrl() == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String siteHost = Uri.parse(getUrl()).getHost();
        return host != null && siteHost != null && host.equalsIgnoreCase(siteHost);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the shared static field back at this fragment's view after another instance may
        // have replaced it.
        mFragmentWebView = mOwnWebView;
    }

    @Override
    public void onDestroy() {
        if (mc != null) {
            mc.cancel();
        }
        // Cleared only if it still points at this fragment's view, so another instance's view is
        // left in place.
        if (mFragmentWebView == mOwnWebView) {
            mFragmentWebView = null;
        }
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register in initData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only events whose target equals this base class's name are
     * handled; a subclass name does not match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        Log.i("Infoss", "Name:" +BaseWebFragment.class.getName());
        if (messageEvent.getTarget().equals(BaseWebFragment.class.getName())) {
            doEvent(messageEvent);
        }
    }

    /**
     * Only "logout" is handled; any other event name is ignored.
     */
    private void doEvent(MessageEvent messageEvent) {
        switch (messageEvent.getEvent()) {
            case "logout":
                doLogout(messageEvent);
                break;
        }
    }

    private void doLogout(MessageEvent messageEvent) {
        if (messageEvent.getEvent().equals("logout")) {
            CookieSyncManager.createInstance(UIUtils.getContext());
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            // Overwrites the cookie for getUrl() with an empty value. The copy in preferences is
            // not touched here, and onPageStarted applies whatever SPUtils still holds.
            cm.setCookie(getUrl(), "");
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Initialized with the instance, so it is already non-null when initData passes it to
     * NativeAdress.
     */
    NativeAdress.NativeNotifyCall mNativeNotifyCall = new NativeAdress.NativeNotifyCall() {

        @Override
        public void openAdressSelect() {
            openAddressPicker();
        }
    };

    /**
     * Fetches the cart asynchronously and looks for the item whose product id text equals id. With
     * the gate open, the first match is sent to OrderFormActivity under request code 0, and the
     * gate then closes. For example, with id "123" and items 45 and 123, only item 123 is sent,
     * with its subtotal as "money".
     */
    private void toRequestData() {
        String url = "https://www.obtera.com/app/cart/list.jhtml";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<ShoppingGoodsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(UIUtils.getContext(), "请重新获取网页数据");
            }

            @Override
            public void onResponse(ShoppingGoodsBean shoppingGoodsBean) {
                ShoppingGoodsBean.DataEntity data = shoppingGoodsBean.getData();
                // A response without data only shows a toast, and the gate stays open.
                if (data == null) {
                    ToastUtils.showShort(UIUtils.getContext(), "请重新获取网页数据");
                } else {
                    List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = data.getCart().getCartItems();
                    for (int y = 0; y < cartItems.size(); y++) {
                        LogUtils.i("不明白的id",""+cartItems.get(y).getProductId());
                        if (id.equals("" + cartItems.get(y).getProductId())) {
                            LogUtils.i("是否进入开关isStartOnce",""+isStartOnce);
                            if (isStartOnce) {
                                isStartOnce = false;
                                LogUtils.i("后面次数是否进入开关",""+isStartOnce);
                            mData.add(cartItems.get(y));
                            LogUtils.i("orderForm的集合中的元素",cartItems.get(y).toString());
                            Intent mIntent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
                            mIntent.putExtra("orderForm", (Serializable) mData);
                            mIntent.putExtra("status", "shop");
                            mIntent.putExtra("money", cartItems.get(y).getSubTotal() + "");
                                mIntent.putExtra("token",data.getToken());
                            // The item, its subtotal, the cart token and status "shop" travel as
                            // extras; mData is emptied right after.
                            startActivityForResult(mIntent,0);
                            mData.clear();
                            }
                        }

                    }
                }
            }
        });


    }

    @Override
    public void onStop() {
        // Clears any cart item left behind when the fragment stops.
        mData.clear();//清空list
        super.onStop();
    }

    @Override
    public void onStart() {
        // Runs only after the bound redirect case in onPageFinished. It reloads now, reloads again
        // about 200 ms later through a pool thread that posts to the main thread, and then clears
        // the flag so later starts skip this.
        if (loading){
            mFragmentWebView.reload();
            ThreadPoolProxyFactory.getDownloadThreadPool().execute(new Runnable() {
                @Override
                public void run() {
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

    /**
     * 1 for ordinary pages, 2 while a product page is showing; it is written in onPageStarted and
     * read in shouldOverrideUrlLoading.
     */
    private int index = 1;//创一个全局下标值，控制首页进入商品详情跳转到MainActivity的Fragment

    /**
     * One-shot ten-second fallback that hides the progress dialog; its tick does nothing.
     */
    class MyCount extends CountDownTimer {
        /**
         * 基本方法就是重写 OnTick(每隔多少时间要做什么) 和 onFinish(完成后做什么) 啦
         *
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Cancels the dialog only if it is still showing, so a dialog already closed by a
            // finished page is left alone.
            if (ProgressHelper.getInstance().isShow()) {
                ProgressHelper.getInstance().cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
