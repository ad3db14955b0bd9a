/*
 * Builds a two-button confirmation popup from popup_isdeleter. The constructor inflates the
 * layout, optionally sets the message text, gives both buttons the caller's listener, sizes the
 * window and sets a translucent black backdrop. It also starts the popup_center_center animation.
 * Nothing in this class dismisses the popup, so the caller's listener has to.
 */
package com.ObteRa.obtera.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;

/**
 * 是否删除
 */

public class IsDeleterPopup extends PopupWindow {
    private View mView;

    /**
     * @param context
     * @param itemClick
     * @param title     提示
     */
    public IsDeleterPopup(Context context, View.OnClickListener itemClick, String title) {
        super(context);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed, so the root's layout params are not taken from any container; the
        // window sizes set below govern instead.
        mView = mInflater.inflate(R.layout.popup_isdeleter, null);
        LinearLayout man = (LinearLayout) mView.findViewById(R.id.positiveButton_isdeleter);
        LinearLayout women = (LinearLayout) mView.findViewById(R.id.negativeButton_isdeleter);
        TextView message = (TextView) mView.findViewById(R.id.message_lack);

        // A null title keeps whatever text the layout gives message_lack.
        if (title != null) {
            message.setText(title);
        }


        // One listener serves both buttons, so it must tell them apart by view id.
        man.setOnClickListener(itemClick);
        women.setOnClickListener(itemClick);

        this.setContentView(mView);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events and input focus away from the screen behind it.
        this.setFocusable(true);

        View linearLayout = mView.findViewById(R.id.ll_sexselect_isdeleter);
        Animation start = AnimationUtils.loadAnimation(context, R.anim.popup_center_center);
        // The animation starts now, at construction, not when the popup is shown.
        linearLayout.startAnimation(start);

        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.black_000000));
        // Alpha 100 on the 0–255 scale makes the black_000000 backdrop translucent.
        dw.setAlpha(100);

        this.setBackgroundDrawable(dw);


    }

}
