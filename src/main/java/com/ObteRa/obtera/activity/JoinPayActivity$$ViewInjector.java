/*
 * Binds the JoinPayActivity screen to its layout: ButterKnife.inject(this) in the activity leads
 * to inject, which stores nine views in the activity's fields and points six clickable views at
 * its single myonclick handler. reset clears those fields again. Every lookup goes through
 * findRequiredView, so a layout that lacks any of the fifteen ids fails during binding rather than
 * later on a null field.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class JoinPayActivity$$ViewInjector {
  /**
   * Runs once, after setContentView, with source being the activity itself. Each cast assumes the
   * layout's view type matches, so a layout that swaps a TextView for another widget fails here
   * with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.JoinPayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_base_title, "field 'tv_base_title'");
    target.tv_base_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv01, "field 'tv01'");
    target.tv01 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv02, "field 'tv02'");
    target.tv02 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv03, "field 'tv03'");
    target.tv03 = (TextView) view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'name_tv'");
    target.name_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.phone_tv, "field 'phone_tv'");
    target.phone_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.address_tv, "field 'address_tv'");
    target.address_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_ll, "field 'home_ll'");
    target.home_ll = (LinearLayout) view;
    // The six listeners below are identical. Each one only forwards the clicked view, and
    // myonclick tells them apart by view id, so adding a clickable view means adding its id both
    // here and in myonclick's switch.
    view = finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
           android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.yuer_ll, "method 'myonclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
           android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.zhifubao_ll, "method 'myonclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
           android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.weixin_ll, "method 'myonclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
           android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sure_ll, "method 'myonclick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
           android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.address_ll, "method 'myonclick'");
    view.setOnClickListener(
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
   * Only the nine fields are set to null. The click listeners stay attached to their views, and
   * those views still refer to the activity.
   */
  public static void reset(com.ObteRa.obtera.activity.JoinPayActivity target) {
    target.tv_base_title = null;
    target.money = null;
    target.tv01 = null;
    target.tv02 = null;
    target.tv03 = null;
    target.name_tv = null;
    target.phone_tv = null;
    target.address_tv = null;
    target.home_ll = null;
  }
}
