/*
 * Builds the low-balance prompt popup from lackbalace_activity for AskCashActivity. The
 * constructor gives both buttons the caller's listener, sizes the window to full width and makes
 * it focusable. It then starts the popup_center_center animation on the ll_sexselect_lack
 * container and sets a translucent backdrop. The popup has no message parameter and no
 * self-dismiss, so the listener decides what each button does and closes it.
 */
package com.ObteRa.obtera.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.AskCashActivity;

/**
 * 余额不足
 */

public class LackOfBalacePopup extends PopupWindow {
    private View mView;
    private Button bt_man;
    private Button bt_women;

    /**
     * The activity serves as the context for the window, the inflater and the animation; the
     * second argument handles both buttons.
     */
    public LackOfBalacePopup(AskCashActivity itemsOnClick, View.OnClickListener listener) {
        super(itemsOnClick);

        LayoutInflater mInflater = (LayoutInflater) itemsOnClick
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.lackbalace_activity, null);
        // Unlike the other popups these are Button views held in fields, with ids ending in _lack.
        bt_man = (Button) mView.findViewById(R.id.positiveButton_lack);
        bt_women = (Button) mView.findViewById(R.id.negativeButton_lack);


        // One listener covers both buttons, so it must branch on the clicked view's id.
        bt_man.setOnClickListener(listener);
        bt_women.setOnClickListener(listener);

        this.setContentView(mView);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        View linearLayout = mView.findViewById(R.id.ll_sexselect_lack);
        Animation start = AnimationUtils.loadAnimation(itemsOnClick, R.anim.popup_center_center);
        linearLayout.startAnimation(start);

        // The fixed color value gives the dim layer behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);


    }

}
