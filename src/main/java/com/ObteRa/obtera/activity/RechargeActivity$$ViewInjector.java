/*
 * Binds RechargeActivity's layout views to its fields and sends six clickable views to its single
 * myback handler. inject looks up each view by resource id through the ButterKnife finder and
 * casts it to the field's widget type. For the clickable views, it attaches a listener that passes
 * the clicked view to myback, which then branches on its id. reset clears the ten view fields.
 * inject must run after the layout is set, which is why RechargeActivity.initView calls
 * ButterKnife.inject right after setContentView.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class RechargeActivity$$ViewInjector
{
    /**
     * Every lookup passes a description naming the target field or method, which is reported if
     * source lacks that id. Each cast assumes the layout declares that id with the matching widget
     * type.
     */
    public static void inject(ButterKnife.Finder finder, final RechargeActivity target, Object source)
    {
        target.title = (TextView)finder.findRequiredView(source, R.id.title, "field 'title'");
        target.money = (EditText)finder.findRequiredView(source, R.id.money, "field 'money'");
        target.Radio01 = (ImageView)finder.findRequiredView(source, R.id.Radio01, "field 'Radio01'");
        target.Radio02 = (ImageView)finder.findRequiredView(source, R.id.Radio02, "field 'Radio02'");
        View localView;
        // radio_ll01 and radio_ll02 are both stored and made clickable. Every listener here
        // forwards to myback, so a new clickable id also needs a case in myback's switch.
        localView = finder.findRequiredView(source, R.id.radio_ll01, "field 'radio_ll01' and method 'myback'");
        target.radio_ll01 = (LinearLayout)localView;
        localView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target.myback(v);
            }
        });
        localView = finder.findRequiredView(source, R.id.radio_ll02, "field 'radio_ll02' and method 'myback'");
        target.radio_ll02 = (LinearLayout) localView;
        localView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target.myback(v);
            }
        });
        target.radio_img01 = (ImageView)finder.findRequiredView(source, R.id.radio_img01, "field 'radio_img01'");
        target.radio_img02 = (ImageView)finder.findRequiredView(source, R.id.radio_img02, "field 'radio_img02'");
        target.mEt_cardNumber = (EditText)finder.findRequiredView(source, R.id.et_cardNumber_recharge, "field 'mEt_cardNumber'");
        target.mEt_cardPassword = (EditText)finder.findRequiredView(source, R.id.et_cardPassword_recharge, "field 'mEt_cardPassword'");
        // btnback, pay, zhifu_ll and weixin_ll get listeners but no fields, so the activity
        // reaches them only through the View handed to myback.
        finder.findRequiredView(source, R.id.btnback, "method 'myback'").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target.myback(v);
            }
        });
        finder.findRequiredView(source, R.id.pay, "method 'myback'").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target.myback(v);
            }
        });
        finder.findRequiredView(source, R.id.zhifu_ll, "method 'myback'").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target.myback(v);
            }
        });
        finder.findRequiredView(source, R.id.weixin_ll, "method 'myback'").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                target.myback(v);
            }
        });
    }

    /**
     * Only the ten fields are cleared; the listeners set in inject stay on their views.
     */
    public static void reset(RechargeActivity target)
    {
        target.title = null;
        target.money = null;
        target.Radio01 = null;
        target.Radio02 = null;
        target.radio_ll01 = null;
        target.radio_ll02 = null;
        target.radio_img01 = null;
        target.radio_img02 = null;
        target.mEt_cardNumber = null;
        target.mEt_cardPassword = null;
    }
}
