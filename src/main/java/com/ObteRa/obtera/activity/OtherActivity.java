/*
 * A web page screen built on BaseWebActivity1, taking the URL from the ShoppingURL extra and its
 * view from the base_webview layout.
 */
package com.ObteRa.obtera.activity;

import android.view.View;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseWebActivity1;
import com.ObteRa.obtera.utils.UIUtils;

/**
 * 其他网页:打开 ShoppingURL
 */
public class OtherActivity extends BaseWebActivity1 {
    /** 网页可后退时返回键先后退 */
    public static boolean isAcBack;

    @Override
    protected String getUrl() {
        // Null when the caller set no ShoppingURL.
        return getIntent().getStringExtra("ShoppingURL");
    }

    @Override
    protected String getType() {
        return "1";
    }

    @Override
    protected View getWebView() {
        return View.inflate(UIUtils.getContext(), R.layout.base_webview, null);
    }
}
