/*
 * Shows an about screen. initView inflates the layout, binds the views through ButterKnife and
 * fills the version label from the installed package's version name. A click on the back icon
 * leaves the screen, and a click on the phone view starts a call intent.
 */
package com.ObteRa.obtera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;

public class AboutAppActivity extends BaseActivity {

    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.verson)
    TextView verson;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_app);
        // This must run after setContentView so the bound views exist, and before
        // getAppVersionName, which writes into verson.
        ButterKnife.inject(this);
        // 获取app版本名称
        getAppVersionName(this);


    }

    @OnClick({R.id.iv_base_back, R.id.phone})
    public void myonclic(View view) {
        switch (view.getId()) {
            case R.id.iv_base_back:
                onBackPressed();
                break;
            case R.id.phone:
                // ACTION_CALL places the call to the fixed number directly instead of opening the
                // dialer first.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0755-00000000")));
                break;
        }
    }

    /**
     * 获取app版本名称
     */
    public void getAppVersionName(Context context) {
        // 包管理操作管理类
        PackageManager packageManager = context.getPackageManager();
        // 获取包的基本信息
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            String version = packageInfo.versionName;
            int code = packageInfo.versionCode;
            // A null or empty versionName leaves verson with its layout text, and a lookup failure
            // caught below has the same result.
            if (version != null && version.length() > 0) {
                verson.setText("" + version);
            }
        } catch (Exception e) {
        }
    }


}
