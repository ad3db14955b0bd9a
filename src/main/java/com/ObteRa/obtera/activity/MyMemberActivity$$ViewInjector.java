/*
 * Binds MyMemberActivity to its layout: six text views are found by id and stored in the
 * activity's fields, and seven clickable views get a listener that hands the clicked view to
 * target.myonclick. Because every listener calls the same method, myonclick tells the sources
 * apart by switching on view.getId(). findRequiredView fails for any id absent from the layout, so
 * the layout must contain all thirteen ids.
 */
package com.ObteRa.obtera.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyMemberActivity$$ViewInjector {
  /**
   * target is final because each anonymous listener below captures it and calls back into it on
   * click.
   */
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.MyMemberActivity target, Object source) {
    target.mTv_title = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.allmoney = (android.widget.TextView) finder.findRequiredView(source, R.id.allmoney, "field 'allmoney'");
    target.canuse_money = (android.widget.TextView) finder.findRequiredView(source, R.id.canuse_money, "field 'canuse_money'");
    target.tixian_money = (android.widget.TextView) finder.findRequiredView(source, R.id.tixian_money, "field 'tixian_money'");
    target.point_tv = (android.widget.TextView) finder.findRequiredView(source, R.id.point_tv, "field 'point_tv'");
    target.point_tv2 = (android.widget.TextView) finder.findRequiredView(source, R.id.point_tv2, "field 'point_tv2'");
    // The view found here is not stored in a field; only its listener keeps the link to the
    // activity.
    finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.myonclick(p0);
        }
      });
    finder.findRequiredView(source, R.id.allmoney_tixian, "method 'myonclick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.myonclick(p0);
        }
      });
    finder.findRequiredView(source, R.id.rl_point, "method 'myonclick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.myonclick(p0);
        }
      });
    finder.findRequiredView(source, R.id.rl_askRecord_member, "method 'myonclick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.myonclick(p0);
        }
      });
    finder.findRequiredView(source, R.id.rl_consumeRecord_member, "method 'myonclick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.myonclick(p0);
        }
      });
    finder.findRequiredView(source, R.id.erwei_ll, "method 'myonclick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.myonclick(p0);
        }
      });
    finder.findRequiredView(source, R.id.contri_ll, "method 'myonclick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.myonclick(p0);
        }
      });
  }

  /**
   * Clears only the six view fields; the seven click listeners set in inject stay attached to
   * their views.
   */
  public static void reset(com.ObteRa.obtera.activity.MyMemberActivity target) {
    target.mTv_title = null;
    target.allmoney = null;
    target.canuse_money = null;
    target.tixian_money = null;
    target.point_tv = null;
    target.point_tv2 = null;
  }
}
