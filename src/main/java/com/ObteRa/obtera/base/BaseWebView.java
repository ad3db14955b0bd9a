/*
 * Hosts a web page in a fragment through one static WebView shared by all instances, found by id
 * web in the subclass's getWebView view. initData enables script and wide viewport, picks a cache
 * mode from the network state and loads getUrl, while the page client shows progress and sets
 * isBack whenever the loaded page differs from the start URL.
 */
package com.ObteRa.obtera.base;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.utils.FileUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.UIUtils;

public abstract class BaseWebView extends BaseFragment {

	private View mRootView;
	public static WebView mWebView;
	public static boolean isBack;

	protected abstract String getUrl();

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = View.inflate(UIUtils.getContext(), R.layout.webview, null);
		LinearLayout ll_addView = (LinearLayout) mRootView
				.findViewById(R.id.ll_addview);
		View mWebView = getWebView();
		// Static, so each new instance replaces the view that other instances see.
		BaseWebView.mWebView = (WebView) mWebView.findViewById(R.id.web);
		BaseWebView.mWebView.getSettings()
				.setUserAgentString(
						BaseWebView.mWebView.getSettings().getUserAgentString()
								+ " dnake");

		ll_addView.addView(mWebView);

		return mRootView;
	}

	protected abstract View getWebView();

	@Override
	protected void initData() {

		WebSettings ws = BaseWebView.mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setUserAgentString(BaseWebView.mWebView.getSettings()
				.getUserAgentString()
				+ ";app/native_Androidgtjhgdhtfbgrfsdhgfmsjytejyfdhryfthbytgji");

		final String cacheDir = FileUtils.getCacheDir();

		ws.setDatabasePath(cacheDir);
		ws.setAppCachePath(cacheDir);
		ws.setAppCacheEnabled(true);

		ws.setDomStorageEnabled(true);
		// Fresh loads when online; cached copies first when offline.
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
		if (Build.VERSION.SDK_INT >= 21) {
			ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}


		BaseWebView.mWebView.setWebChromeClient(new WebChromeClient());
		BaseWebView.mWebView.loadUrl(getUrl());
		BaseWebView.mWebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		BaseWebView.mWebView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ProgressHelper.getInstance().show(getActivity(), true);
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String failingUrl) {

				LogUtils.s("            " + failingUrl);
				ProgressHelper.getInstance().cancel();
				// isBack becomes true on any page other than getUrl, for example after following a
				// link.
				if (failingUrl.equals(getUrl())) {
					BaseWebView.isBack = false;

				} else {
					BaseWebView.isBack = true;
				}

			}
		});


	}

	@Override
	public void onClick(View v) {

	}

}
