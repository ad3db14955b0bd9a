/*
 * Shows the member points page in the BaseWebActivity web screen; getWebView inflates the shared
 * base_webview layout and getUrl returns a fixed points-detail address.
 */
package com.ObteRa.obtera.activity;

import android.view.View;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseWebActivity;
import com.ObteRa.obtera.utils.UIUtils;

/**
 * 用户中心--我的积分
 */
public class JifenActivity extends BaseWebActivity {



	@Override
	protected View getWebView() {

		// The view is inflated with the application context and no parent.
		View view = View.inflate(UIUtils.getContext(), R.layout.base_webview,null);
		return view;
	}

	@Override
	protected String getUrl() {
		String url = "https://www.shop.example/wap/member/intergral/integralSubsidiary.jhtml";
		return url;
	}


}
