/*
 * Binds the views of JoinTeamDetail's layout to its fields and sends their clicks to its myonclick
 * method. inject looks up each id in source through the ButterKnife Finder, casts the view to the
 * field's type and stores it on target. Six ids, five fields plus the back button, also get a
 * listener that passes the clicked view to target.myonclick, which then switches on the view id.
 * reset nulls the same twenty fields. inject needs the layout to be in place already, because
 * every lookup is required.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.view.NumberSeekBar;

/**
 * Both methods are static and work only on the target passed in, so one injector serves every
 * JoinTeamDetail instance.
 */
public class JoinTeamDetail$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final JoinTeamDetail target, Object source) {
    View view;
    // Each lookup is required: the quoted text names the field or method in the error raised when
    // the id is not found in source, so a renamed or missing layout id fails here and not later.
    view = finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar0, "field 'seekbar'");
    target.seekbar = (NumberSeekBar) view;
    view = finder.findRequiredView(source, R.id.home_ll, "field 'home_ll'");
    target.home_ll = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.success_ll, "field 'success_ll'");
    target.success_ll = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cantuan_ll, "field 'cantuan_ll'");
    target.cantuan_ll = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.orderForm_tv_number, "field 'orderForm_tv_number'");
    target.orderForm_tv_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.orderForm_lv_icon, "field 'orderForm_lv_icon'");
    target.orderForm_lv_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.orderForm_tv_name, "field 'orderForm_tv_name'");
    target.orderForm_tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.shop_color, "field 'shop_color'");
    target.shop_color = (TextView) view;
    view = finder.findRequiredView(source, R.id.orderForm_tv_money, "field 'orderForm_tv_money'");
    target.orderForm_tv_money = (TextView) view;
    view = finder.findRequiredView(source, R.id.hour, "field 'hour_tv'");
    target.hour_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.minues, "field 'minues'");
    target.minues = (TextView) view;
    view = finder.findRequiredView(source, R.id.branch, "field 'branch'");
    target.branch = (TextView) view;
    view = finder.findRequiredView(source, R.id.status_tv, "field 'status_tv'");
    target.status_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.mess_tv, "field 'mess_tv'");
    target.mess_tv = (TextView) view;
    // Views that are both fields and click targets get their own listener. All of them forward to
    // myonclick, so the single switch in the activity decides what each click does.
    view = finder.findRequiredView(source, R.id.pay_agint, "field 'pay_agint' and method 'myonclick'");
    target.pay_agint = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.to_pay, "field 'to_pay' and method 'myonclick'");
    target.to_pay = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.to_other, "field 'to_other' and method 'myonclick'");
    target.to_other = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.share_tv, "field 'share_tv' and method 'myonclick'");
    target.share_tv = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.shop_ll, "field 'shop_ll' and method 'myonclick'");
    target.shop_ll = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    // The back button has no field, so its view is looked up only to attach the listener.
    finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclick'").setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
  }
  /**
   * Clears the twenty injected fields. The listeners set in inject stay attached to the views
   * themselves.
   */
  public static void reset(JoinTeamDetail target) {
    target.mTv_title = null;
    target.seekbar = null;
    target.home_ll = null;
    target.success_ll = null;
    target.cantuan_ll = null;
    target.orderForm_tv_number = null;
    target.orderForm_lv_icon = null;
    target.orderForm_tv_name = null;
    target.shop_color = null;
    target.orderForm_tv_money = null;
    target.hour_tv = null;
    target.minues = null;
    target.branch = null;
    target.status_tv = null;
    target.mess_tv = null;
    target.pay_agint = null;
    target.to_pay = null;
    target.to_other = null;
    target.share_tv = null;
    target.shop_ll = null;
  }
}
