/*
 * Shows the service agreement in a WebView, picking the page from the type extra.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;

/**
 * 服务协议:按 Intent 的 "type"(注册页传 "1")打开商城的协议网页
 */
public class ServiceaAreementActivity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_title;
    private WebView mWebView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_agreement);
        mIv_back = (ImageView) findViewById(R.id.iv_base_back);
        mTv_title = (TextView) findViewById(R.id.tv_base_title);
        mWebView = (WebView) findViewById(R.id.agreement_web);
    }

    @Override
    protected void initData() {
        mTv_title.setText("服务协议");
        String type = getIntent().getStringExtra("type");
        if (type == null) {
            // A missing type falls back to "1", the value the register page sends.
            type = "1";
        }
        // 协议里的链接也在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        // The type is appended to the query string as given.
        mWebView.loadUrl("https://www.shop.example/wap/agreement.jhtml?type=" + type);
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
        }
    }
}
