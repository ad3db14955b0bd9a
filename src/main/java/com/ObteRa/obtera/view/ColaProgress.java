/*
 * A progress dialog built in code: a spinner and one line of white text on a rounded, translucent
 * dark panel. The static show method creates it, applies the message, the spinner mode, whether it
 * can be cancelled and the cancel listener, then shows it. setMessage can be called again while it
 * is showing.
 */
package com.ObteRa.obtera.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的进度对话框：转圈加一行提示，setMessage 可随时更新提示（如下载百分比）。
 */
public class ColaProgress extends Dialog
{
    private final ProgressBar mProgressBar;
    private final TextView mMessage;

    public ColaProgress(Context context)
    {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels. At density 2 the padding is 32 px, the
        // spinner 64 px and the corner radius 16 px.
        int pad = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // ARGB with alpha 0xCC: black at about 80% opacity.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        content.setBackground(bg);

        mProgressBar = new ProgressBar(context);
        content.addView(mProgressBar, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setTextSize(15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half the panel padding separates the text from the spinner.
        lp.leftMargin = pad / 2;
        content.addView(mMessage, lp);

        setContentView(content);
        // A transparent window background means only the rounded panel is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 创建并显示对话框。
     */
    public static ColaProgress show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        ColaProgress dialog = new ColaProgress(context);
        dialog.setMessage(message);
        dialog.mProgressBar.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // The listener may be null, in which case no callback is set.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public void setMessage(CharSequence message)
    {
        mMessage.setText(message);
    }
}
