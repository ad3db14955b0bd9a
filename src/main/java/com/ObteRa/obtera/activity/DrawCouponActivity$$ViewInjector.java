/*
 * Binds the two views of DrawCouponActivity by resource id: inject looks up each required view in
 * the source and casts it into the target field, and reset sets both fields back to null.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class DrawCouponActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.DrawCouponActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coupon_my_conpon, "field 'mRecyclerView'");
    target.mRecyclerView = (ListView) view;
    view = finder.findRequiredView(source, R.id.ll_host_leave, "field 'll_host_leave'");
    target.ll_host_leave = (LinearLayout) view;
  }

  public static void reset(DrawCouponActivity target) {
    target.mRecyclerView = null;
    target.ll_host_leave = null;
  }
}
