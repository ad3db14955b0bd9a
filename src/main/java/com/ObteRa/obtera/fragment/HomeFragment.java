/*
 * Builds the home screen around a scroll-aware web view: getWebView inflates the layout, stores
 * the city bar, search box and web view, then initViews attaches scroll callbacks that switch the
 * host activity's status bar between transparent and a solid color. Pressing Enter in the search
 * box loads a search page in BaseWebFragment's static web view. onResume refreshes the city label
 * from saved preferences and hides the keyboard. The share button first asks the server whether
 * the user is authorized, then opens either the share board or the login screen, and static is()
 * lets other code show or hide the city bar.
 */
package com.ObteRa.obtera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.SelectCityActivity;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.bean.CodeAppIdBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.KeyBoardUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.RongIMUtil;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.ScrollWebView;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 首页有滚动view
 */
public class HomeFragment extends BaseWebFragment {
    private TextView mTv_city;
    private ImageView mIv_share;
    /**
     * Static, so the HomeFragment that last ran getWebView owns it; it is a separate field from
     * BaseWebFragment.mFragmentWebView, which the search listener uses instead.
     */
    public static ScrollWebView mFragmentWebView;
    /**
     * Static so is() can toggle it without an instance; it stays null until getWebView has run.
     */
    public static LinearLayout iscity;
    private EditText et_search;


    @Override
    protected View getWebView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.home_activity, null);
        mTv_city = (TextView) view.findViewById(R.id.home_tv_city);
        mIv_share = (ImageView) view.findViewById(R.id.home_iv_share);
        iscity = (LinearLayout) view.findViewById(R.id.ll_iscity);
        et_search = (EditText) view.findViewById(R.id.home_et_search);
        // The key listener is a field initializer, so it already exists when getWebView runs.
        et_search.setOnKeyListener(listener);
        isBack = false;
        mFragmentWebView = (ScrollWebView) view.findViewById(R.id.web_view);
        // Must follow the web view lookup above, because initViews installs its scroll listener on
        // mFragmentWebView.
        initViews();
        return view;
    }

    View.OnKeyListener listener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down half of Enter is handled, so one press runs one search; returning
            // true consumes it, while any other key returns false and types normally.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                String keyword = et_search.getText().toString().trim();
                try {
                    // Percent-encodes the query so it is safe inside the URL, e.g. "red shoes"
                    // becomes "red+shoes".
                    String keyword_SW = URLEncoder.encode(keyword, "UTF-8");
                    // 搜索结果在基类的webview中加载
                    BaseWebFragment.mFragmentWebView.loadUrl("http://search.partner.example/wap/product/search.jhtml?keyword=" + keyword_SW);
                    // Hides the keyboard and empties the box after the search page is requested,
                    // so the next search starts from blank text.
                    KeyBoardUtils.closeKeybord(BaseWebFragment.mFragmentWebView);
                    et_search.setText("");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            Log.e("snsPlatform", snsPlatform + "SHARE_MEDIA" + share_media);
            new ShareAction(getActivity()).setPlatform(share_media).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                }
            }).withText("").share();
        }
    };

    private void initViews() {
        // Connects through RongIMUtil when the view is built; onResume calls it again each time
        // the fragment comes back to the front.
        RongIMUtil.connRongIm(getActivity());
        mFragmentWebView.setListener(new ScrollWebView.OnScrollListener() {


            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                // Reaching the top of the page marks MainActivity as transparent and sets the
                // status bar color to 0, which is fully transparent in ARGB.
                MainActivity.istransparent = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // MainActivity.context must hold an Activity here, or the cast throws.
                    Activity activity = (Activity) MainActivity.context;
                    activity.getWindow().setStatusBarColor(0);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Any other scroll clears the transparent flag and paints the status bar with
                // R.color.b3a; the SDK check keeps setStatusBarColor off devices below Lollipop,
                // where that method does not exist.
                MainActivity.istransparent = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Activity activity = (Activity) MainActivity.context;
                    activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.b3a));
                }

            }
        });
    }


    @Override
    public void onResume() {
        RongIMUtil.connRongIm(getActivity());
        // Shows the saved city, or the default text when no "city" key has been stored yet.
        String city = (String) SPUtils.get(getActivity(), "city", "定位");
        mTv_city.setText(city);

        // peekDecorView returns null before the window has a decor view, so the keyboard is only
        // hidden once there is a window token to hide it from.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            LogUtils.i("关闭软键盘");
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onResume();
    }

    @Override
    protected String getUrl() {
        // The page address is this host followed by the path held in the R.string.home resource.
        return "https://www.shop.example" + UIUtils.getString(R.string.home);
    }

    @Override
    protected String getType() {
        return "1";
    }

    @Override
    protected void initEvent() {
        mIv_share.setOnClickListener(this);
        mTv_city.setOnClickListener(this);
    }

    /**
     * Hides the city bar for true and shows it for false; iscity must have been set by getWebView
     * first, or this throws.
     */
    public static void is(boolean is) {
        if (is) {
            iscity.setVisibility(View.GONE);
        } else {
            iscity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.home_tv_city://城市
                Intent intent = new Intent(UIUtils.getContext(), SelectCityActivity.class);
                startActivity(intent);
                break;
            case R.id.home_iv_share://分享
                // The authorize endpoint decides the flow: "success" opens the share board for the
                // home page, "error" toasts and sends the user to login, and any other type or a
                // network error does nothing.
                OkHttpClientManager.getAsyn("https://www.shop.example/app/authorize.jhtml", new OkHttpClientManager.ResultCallback<CodeAppIdBean>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(CodeAppIdBean response) {


                        String type = response.getMessage().getType();
                        if ("success".equals(type)) {
                            UIUtils.showShare(getActivity(), "示例直播导购平台", "http://www.shop.example/wap/index.jhtml", "邀你一起玩耍");
                        } else if ("error".equals(type)) {
                            ToastUtils.showShort(UIUtils.getContext(), "请先登录");
                            Intent intent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });

                break;
        }

    }


}
