/*
 * Binds the coupon screen's views into a MyCouponActivity. inject looks up each required view by
 * its id in source through the ButterKnife finder, casts it to the field's type and stores it on
 * the target. reset nulls the same five fields so the views can be released. inject can only
 * succeed once the layout holding these ids is in place.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyCouponActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.MyCouponActivity target, Object source) {
    View view;
    // The quoted text only names the field in the error ButterKnife raises when this id is missing
    // from source.
    view = finder.findRequiredView(source, R.id.coupon_my_conpon, "field 'mLv_myCoupon'");
    target.mLv_myCoupon = (ListView) view;
    view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
    target.mIv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_base_complete, "field 'mTv_complete'");
    target.mTv_complete = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_host_leave, "field 'll_host_leave'");
    target.ll_host_leave = (LinearLayout) view;
  }

  public static void reset(com.ObteRa.obtera.activity.MyCouponActivity target) {
    target.mLv_myCoupon = null;
    target.mIv_back = null;
    target.mTv_title = null;
    target.mTv_complete = null;
    target.ll_host_leave = null;
  }
}
