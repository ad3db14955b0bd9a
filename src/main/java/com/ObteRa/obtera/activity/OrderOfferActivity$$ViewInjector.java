/*
 * Binds OrderOfferActivity's annotated view fields to the views with matching ids inside source,
 * and sends clicks on five of those views to the activity's single myonclick handler. inject must
 * run before the activity touches any of these fields, and reset nulls the same nineteen fields
 * afterwards. The go-pay button is the only view that gets a listener without also getting a
 * field.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class OrderOfferActivity$$ViewInjector {
    /**
     * Each findRequiredView call gets a description of the field or method that needs the view,
     * and ButterKnife puts that description in the error it throws when the id is missing from
     * source. A layout without any one of these ids therefore fails during inject instead of
     * leaving a null field behind. A view of a different type fails at its cast with
     * ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final OrderOfferActivity target, Object source) {
        // Reused for each view that needs both a field and a click listener, so the listener can
        // be attached after the field has been assigned.
        View view;
        view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back' and method 'myonclick'");
        target.mIv_back = (ImageView) view;
        // Every listener forwards to target.myonclick, which tells the views apart by id. target
        // is final so the anonymous listener can capture it.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View v
                    ) {
                        target.myonclick(v);
                    }
                });
        target.mTv_title = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
        view = finder.findRequiredView(source, R.id.show_popup, "field 'show' and method 'myonclick'");
        target.show = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View v
                    ) {
                        target.myonclick(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.show_paymode, "field 'show_paymode' and method 'myonclick'");
        target.show_paymode = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View v
                    ) {
                        target.myonclick(v);
                    }
                });
        target.order_iv_icon = (ImageView) finder.findRequiredView(source, R.id.order_iv_icon, "field 'order_iv_icon'");
        target.order_tv_name = (TextView) finder.findRequiredView(source, R.id.order_tv_name, "field 'order_tv_name'");
        target.order_money = (TextView) finder.findRequiredView(source, R.id.order_money, "field 'order_money'");
        target.order_tv_quantity = (TextView) finder.findRequiredView(source, R.id.order_tv_quantity, "field 'order_tv_quantity'");
        target.color_tv = (TextView) finder.findRequiredView(source, R.id.color_tv, "field 'color_tv'");
        view = finder.findRequiredView(source, R.id.orderform_address, "field 'address' and method 'myonclick'");
        target.address = (RelativeLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View v
                    ) {
                        target.myonclick(v);
                    }
                });
        target.mTv_name = (TextView) finder.findRequiredView(source, R.id.orderForm_tv_name, "field 'mTv_name'");
        target.mTv_address = (TextView) finder.findRequiredView(source, R.id.orderForm_tv_address, "field 'mTv_address'");
        target.mTv_money = (TextView) finder.findRequiredView(source, R.id.orderForm_tv_money, "field 'mTv_money'");
        target.mTv_realMoney = (TextView) finder.findRequiredView(source, R.id.orderForm_tv_realMoney, "field 'mTv_realMoney'");
        target.mTv_payMethod = (TextView) finder.findRequiredView(source, R.id.tv_payMethod, "field 'mTv_payMethod'");
        target.mTv_shippingMethod = (TextView) finder.findRequiredView(source, R.id.tv_shippingMethod, "field 'mTv_shippingMethod'");
        target.mTv_authentication = (TextView) finder.findRequiredView(source, R.id.order_tv_authentication, "field 'mTv_authentication'");
        target.zhifu_ll = (LinearLayout) finder.findRequiredView(source, R.id.zhifu_ll, "field 'zhifu_ll'");
        target.main = (LinearLayout) finder.findRequiredView(source, R.id.main, "field 'main'");
        // The pay button is looked up only to attach the listener. No field keeps it, so reset has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.payment_bt_goPay, "method 'myonclick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View v
                    ) {
                        target.myonclick(v);
                    }
                });
    }

    /**
     * Clears the nineteen fields that inject assigned, so the activity no longer references those
     * views. The click listeners attached in inject are not removed here.
     */
    public static void reset(OrderOfferActivity target) {
        target.mIv_back = null;
        target.mTv_title = null;
        target.show = null;
        target.show_paymode = null;
        target.order_iv_icon = null;
        target.order_tv_name = null;
        target.order_money = null;
        target.order_tv_quantity = null;
        target.color_tv = null;
        target.address = null;
        target.mTv_name = null;
        target.mTv_address = null;
        target.mTv_money = null;
        target.mTv_realMoney = null;
        target.mTv_payMethod = null;
        target.mTv_shippingMethod = null;
        target.mTv_authentication = null;
        target.zhifu_ll = null;
        target.main = null;
    }
}
