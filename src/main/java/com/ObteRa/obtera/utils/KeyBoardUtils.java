/*
 * Hides the soft keyboard using the window token of the given view.
 */
package com.ObteRa.obtera.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

    /**
     * 关闭软键盘
     *
     * @param view 当前持有输入焦点的窗口中的任一控件
     */
    public static void closeKeybord(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A view that is not attached to a window has no window token, so nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
