/*
 * Shows a given layout as a dialog with no title, at the given width and height and centred on
 * screen. Views from the layout can be found once the constructor returns.
 */
package com.ObteRa.obtera.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * 以指定布局为内容、指定宽高显示的对话框；构造后即可 findViewById。
 */
public class CustomDialog extends Dialog
{
    public CustomDialog(Context context, int layoutRes, int width, int height)
    {
        super(context);
        // The title feature must be turned off before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        Window window = getWindow();
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }
}
