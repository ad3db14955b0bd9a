/*
 * Builds a bottom sheet from popup_picture_select. Both source buttons share the caller's click
 * listener, so that listener must check the clicked view's id to tell them apart; the cancel
 * button only dismisses. The sheet fills the width over a semi-transparent black background and
 * starts popup_photo_enter when constructed. A touch that ends above the sheet's top edge
 * dismisses the popup.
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
 * 选择图片来源:拍照(bt_select_takephoto)或从相册选择(bt_select_photo),点击交给传入的监听,
 * 取消或点到外面关闭。写法同 SexPopup(Activity, 监听);现有代码里还没有地方创建它
 */
@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class PictureSelectPopup extends PopupWindow {
    /**
     * Root of the inflated layout, kept so the touch listener can find the sheet again.
     */
    private View mView;

    public PictureSelectPopup(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout params are dropped and the popup's own
        // width and height set below apply.
        mView = mInflater.inflate(R.layout.popup_picture_select, null);
        bt_takephoto = (TextView) mView.findViewById(R.id.bt_select_takephoto);
        bt_photo = (TextView) mView.findViewById(R.id.bt_select_photo);
        bt_cancel = (TextView) mView.findViewById(R.id.bt_select_picture_cancel);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // These clicks leave the popup open; closing it is up to the listener.
        bt_takephoto.setOnClickListener(itemsOnClick);
        bt_photo.setOnClickListener(itemsOnClick);

        this.setContentView(mView);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so back closes the popup and key events go to it.
        this.setFocusable(true);

        View linearLayout = mView.findViewById(R.id.ll_picture_select_pop);
        Animation start = AnimationUtils.loadAnimation(context, R.anim.popup_photo_enter);
        // Started in the constructor, before the popup is shown.
        linearLayout.startAnimation(start);

        // With an alpha of 100 out of 255, the black background is about 39% opaque.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.black_000000));
        dw.setAlpha(100);

        this.setBackgroundDrawable(dw);

        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // getTop and event.getY are both relative to mView, so they compare in the same
                // space. Example: with the sheet's top at 600 px, lifting the finger at y 350
                // dismisses, and at y 700 it does not.
                int top = mView.findViewById(R.id.ll_picture_select_pop).getTop();//选择布局的上边缘Y坐标
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {//手指离开时在选择布局之上,说明点的是外部,关闭弹出框
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returning true keeps the root receiving the rest of the gesture, so ACTION_UP
                // reaches this listener.
                return true;
            }
        });
    }

    private TextView bt_takephoto;
    private TextView bt_photo;
    private TextView bt_cancel;
}
