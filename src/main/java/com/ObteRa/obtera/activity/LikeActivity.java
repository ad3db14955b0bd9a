/*
 * Web screen for the "guess you like" page, using the shared base_webview layout and an address
 * that the caller can supply through the intent.
 */
package com.ObteRa.obtera.activity;

import android.text.TextUtils;
import android.view.View;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseWebActivity;
import com.ObteRa.obtera.utils.UIUtils;

/**
 * 购物车--猜你喜欢
 */
public class LikeActivity extends BaseWebActivity {

	@Override
	protected View getWebView() {

		View view = View.inflate(UIUtils.getContext(), R.layout.base_webview,null);
		return view;
	}

	@Override
	protected String getUrl() {
		String url = getIntent().getStringExtra("ShoppingURL");
		// When the "ShoppingURL" extra is missing or empty, the site host is combined with the
		// path in R.string.like.
		if (TextUtils.isEmpty(url)) {
			url = "https://www.shop.example" + UIUtils.getString(R.string.like);
		}
		return url;
	}


}
