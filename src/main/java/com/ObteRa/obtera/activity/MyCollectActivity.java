/*
 * Web screen for the user's collection: it gives BaseWebActivity an inflated base_webview layout
 * and a URL built from the site host plus the collect string resource.
 */
package com.ObteRa.obtera.activity;

import android.view.View;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseWebActivity;
import com.ObteRa.obtera.utils.UIUtils;

/**
 * 收藏
 * */
public class MyCollectActivity extends BaseWebActivity {
	@Override
	protected View getWebView() {

		return View.inflate(UIUtils.getContext(), R.layout.base_webview, null);
	}

	@Override
	protected String getUrl() {
		return "https://www.mall.example"+UIUtils.getString(R.string.collect);
	}
}
