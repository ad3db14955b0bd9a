/*
 * Shows the category page in a web view by supplying the base web fragment with a view, a URL and
 * a type. getWebView inflates the layout, clears isBack and pushes the web view down by the
 * status-bar height. The URL is the shop host plus a string resource.
 */
package com.ObteRa.obtera.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseWebFragment1;
import com.ObteRa.obtera.utils.ScreenHelper;
import com.ObteRa.obtera.utils.UIUtils;

/**
 * 分类
 */
public class ClassifyFragment extends BaseWebFragment1 {
    WebView mFragmentWebView;

    @Override
    protected View getWebView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.classify_fragment, null);
        isBack = false;
        mFragmentWebView = (WebView) view.findViewById(R.id.web_view);

        // The cast requires the web view's parent to be a FrameLayout, or it throws here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFragmentWebView.getLayoutParams();
        // A top margin equal to the status-bar height keeps the page content from starting under
        // the status bar.
        layoutParams.setMargins(0, ScreenHelper.getStatusHeight(getActivity()), 0, 0);
        mFragmentWebView.setLayoutParams(layoutParams);
        initViews();
        return view;
    }

    private void initViews() {

    }

    @Override
    protected String getUrl() {
        return "https://www.shop.example" + UIUtils.getString(R.string.classify);
    }

    @Override
    protected String getType() {
        return "1";
    }
}
