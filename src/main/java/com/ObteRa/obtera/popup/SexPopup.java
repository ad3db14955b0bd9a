/*
 * Builds a bottom-sheet style chooser from popup_sex with two choice rows and a cancel row. The
 * constructor gives the two choices the caller's listener, and the cancel row dismisses the popup
 * itself. It plays the popup_photo_enter animation and sets a translucent black backdrop. A touch
 * listener on the root closes the popup when a finger is lifted above the choice container, which
 * stands for a tap outside it.
 */
package com.ObteRa.obtera.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;

/**
 * 选择性别
 */

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class SexPopup extends PopupWindow {
    private View mView;

    /**
     * @param itemsOnClick
     */
    public SexPopup(Activity itemsOnClick, View.OnClickListener listener) {
        super(itemsOnClick);

        LayoutInflater mInflater = (LayoutInflater) itemsOnClick
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.popup_sex, null);
        // These assign the fields declared at the bottom of the class; the views are TextViews,
        // not Buttons.
        bt_man = (TextView) mView.findViewById(R.id.bt_select_man);
        bt_women = (TextView) mView.findViewById(R.id.bt_select_women);
        bt_cancel = (TextView) mView.findViewById(R.id.bt_select_giveup);


        // Cancel closes the popup without notifying the caller's listener.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The two choices share one listener, so it must tell them apart by view id and dismiss
        // the popup itself.
        bt_man.setOnClickListener(listener);
        bt_women.setOnClickListener(listener);

        this.setContentView(mView);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        View linearLayout = mView.findViewById(R.id.ll_sexselect_pop);
        Animation start = AnimationUtils.loadAnimation(itemsOnClick, R.anim.popup_photo_enter);
        linearLayout.startAnimation(start);

        ColorDrawable dw = new ColorDrawable(itemsOnClick.getResources().getColor(R.color.black_000000));
        // Alpha 100 of 255 makes the black_000000 backdrop translucent.
        dw.setAlpha(100);

        this.setBackgroundDrawable(dw);

        // Touches on the root view are checked against the top edge of ll_sexselect_pop to detect
        // a tap outside the choices.
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int top = mView.findViewById(R.id.ll_sexselect_pop).getTop();//获取选择布局的上边缘Y坐标
                int y = (int) event.getY();//获取触摸点的Y坐标
                if (event.getAction() == MotionEvent.ACTION_UP) {//如果手指离开屏幕时，触摸点在上边缘之上，说明点的是外部，销毁弹出框。
                    // For example, if the container's top is 800 and the finger lifts at y 500,
                    // then 500 < 800 and the popup closes; lifting at y 900 keeps it open.
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root, including presses and moves
                // that never lead to dismissal.
                return true;
            }
        });

    }

    private TextView bt_man;
    private TextView bt_women;
    private TextView bt_cancel;
}
