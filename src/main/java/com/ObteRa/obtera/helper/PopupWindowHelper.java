/*
 * Shows one content view at a time in a full-width popup at the bottom of a parent view's window,
 * using the Activity given at construction. showPopupWindow always closes the previous popup
 * first, so mPopupWindow refers to at most one window.
 */
package com.ObteRa.obtera.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从底部弹出的PopupWindow
 */
public class PopupWindowHelper {

    private final Activity mActivity;
    /**
     * Null when nothing is shown or after dismissPopupWindow; replaced on each show.
     */
    private PopupWindow mPopupWindow;

    public PopupWindowHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 在父布局底部弹出内容
     *
     * @param contentView 弹窗的内容
     * @param parent      弹窗依附的父布局
     */
    public void showPopupWindow(View contentView, View parent) {
        dismissPopupWindow();
        mPopupWindow = new PopupWindow(mActivity);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the back key reaches the popup and closes it instead of the Activity.
        mPopupWindow.setFocusable(true);
        // 设置背景后点击外部或返回键才能关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Gravity.BOTTOM with zero offsets places it flush with the bottom of the window that
        // holds parent; parent is used only to find that window.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关闭弹窗
     */
    public void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Cleared even when the window was already closed, for example by an outside touch, so the
        // next show starts fresh.
        mPopupWindow = null;
    }
}
