/*
 * Builds a notice popup from popup_success that shows one message and has no buttons. The
 * constructor sets the message only when it is non-empty, sizes the window and starts the
 * popup_center_center animation on the inner container. It also sets a translucent backdrop.
 * Unlike the other popups it takes no click listener: taps on the other view or on the
 * content_isdeleter container dismiss it.
 */
package com.ObteRa.obtera.popup;

import android.annotation.SuppressLint;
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
import com.ObteRa.obtera.utils.StringUtils;

@SuppressWarnings("deprecation")
@SuppressLint("InflateParams")
public class IsSuccessPopup extends PopupWindow {
    private View mView;

    /**
     * @param context
     * @param itemClick
     * @param title     提示
     */
    public IsSuccessPopup(Context context, View.OnClickListener itemClick, String title) {
        super(context);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popup_success, null);
        // The other view and the content_isdeleter layout are the only views given a click
        // handler, and both just close the popup.
        View other = (View) mView.findViewById(R.id.other);
        TextView message = (TextView) mView.findViewById(R.id.message_content);
        LinearLayout layout = (LinearLayout) mView.findViewById(R.id.content_isdeleter);

        // A null or empty title leaves message_content with the layout's text.
        if (title != null && !StringUtils.isEmpty(title)) {
            message.setText(title);
        }

        this.setContentView(mView);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        View linearLayout = mView.findViewById(R.id.ll_sexselect_isdeleter);
        Animation start = AnimationUtils.loadAnimation(context, R.anim.popup_center_center);
        linearLayout.startAnimation(start);

        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);

        // Tapping the view with id other dismisses the popup directly; the caller gets no
        // callback.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A tap on the content container also closes it, so a tap on the message dismisses the
        // popup as well.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
