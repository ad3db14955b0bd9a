/*
 * Keeps one ProgressDialog in a process-wide singleton. Every show cancels the current dialog
 * first, so opening one from any screen replaces the old one, and isShow and cancel act on the
 * last one opened.
 */
package com.ObteRa.obtera.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框,同一时间只有一个
 */
public class ProgressHelper {
    private static ProgressHelper mInstance;
    private ProgressDialog mDialog;

    public static synchronized ProgressHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ProgressHelper();
        }
        return mInstance;
    }

    public void show(Context context, boolean cancelable) {
        show(context, "加载中...", cancelable);
    }

    public void show(Context context, String msg, boolean cancelable) {
        // Cancel runs before the Context check, so a call with a non-Activity or finishing
        // Activity still closes the old dialog and leaves none shown.
        cancel();
        // 对话框需要界面的 Context
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelable);
        // Touches outside never close it; back closes it only when cancelable is true.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    public void cancel() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception ignored) {
                // 所属界面已销毁
            }
            mDialog = null;
        }
    }
}
