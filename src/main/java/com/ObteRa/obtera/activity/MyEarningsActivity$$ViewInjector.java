/*
 * Looks up each of the six view fields of MyEarningsActivity by layout id through the finder and
 * assigns it, cast to the field's widget type; reset clears them again. inject must run after the
 * activity has set its content view, as MyEarningsActivity.initView does, because findRequiredView
 * fails when an id is not in the inflated layout. The description string names the field in that
 * failure message.
 */
package com.ObteRa.obtera.activity;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyEarningsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.MyEarningsActivity target, Object source) {
    target.mIv_back = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
    target.mTv_title = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_maxEarning = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_maxEarn_earning, "field 'mTv_maxEarning'");
    target.mTv_maxMoney = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_maxMoney_earning, "field 'mTv_maxMoney'");
    target.mTv_ordersWait = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_ordersWait_earning, "field 'mTv_ordersWait'");
    target.mTv_ordersFinsh = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_ordersFinsh_earning, "field 'mTv_ordersFinsh'");
  }

  /**
   * Drops every view reference that inject set, so the activity no longer holds its views after
   * being reset.
   */
  public static void reset(com.ObteRa.obtera.activity.MyEarningsActivity target) {
    target.mIv_back = null;
    target.mTv_title = null;
    target.mTv_maxEarning = null;
    target.mTv_maxMoney = null;
    target.mTv_ordersWait = null;
    target.mTv_ordersFinsh = null;
  }
}
