/*
 * Subclasses must supply initView and may override the other empty hooks. To get the double-click
 * filter, a subclass registers the activity itself as the OnClickListener of its views. The status
 * bar helpers branch on API level and do nothing below 19.
 */
package com.ObteRa.obtera.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ObteRa.obtera.utils.UIUtils;

/**
 * 界面基类:onCreate 依次调用 initView、initData、initEvent;
 * 点击先交给 setOnButtonClickListener,非连击再交给 onFastClick
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /** 子类校验失败时置 false */
    public boolean isFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs right after super.onCreate, so it is where setContentView belongs, before
        // initData and initEvent touch any views.
        initView();
        initData();
        initEvent();
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected void initEvent() {
    }

    @Override
    public void onClick(View v) {
        // setOnButtonClickListener sees every click, including rapid repeats; only onFastClick is
        // filtered by UIUtils.isFastDoubleClick.
        setOnButtonClickListener(v);
        if (!UIUtils.isFastDoubleClick()) {
            onFastClick(v);
        }
    }

    protected void setOnButtonClickListener(View v) {
    }

    public void onFastClick(View v) {
    }

    /**
     * 内容是否留出状态栏的位置
     */
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Only the first child of the content frame, the root of the layout given to
        // setContentView, gets the flag; before any content is set this does nothing, so call it
        // after setContentView.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindow);
        }
    }

    /**
     * 半透明状态栏
     */
    protected void setHalfTransparent() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 全透明状态栏
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // From API 21 the translucent flag is cleared, and the layout instead extends under a
            // status bar painted transparent; setStatusBarColor only takes effect with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 侧滑返回开关;本应用的界面没有侧滑返回,无需处理
     */
    protected void setSwipeBackEnable(boolean enable) {
    }
}
