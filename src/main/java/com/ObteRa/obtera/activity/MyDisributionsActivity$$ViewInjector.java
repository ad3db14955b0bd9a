/*
 * Wires MyDisributionsActivity to its layout. inject finds each required view by id in source,
 * casts it and stores the eight annotated fields. It also attaches click listeners that all
 * forward to the target's setOnButtonClickListener. Five views get that listener: liner_04, which
 * is also stored, plus the back arrow and liner_01 to liner_03, which are looked up only to bind
 * the click and are not kept. reset clears the stored fields but leaves the listeners on the
 * views.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.view.CircleImageView;

public class MyDisributionsActivity$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it.
   */
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.MyDisributionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_iv_headImg, "field 'iv_headImg'");
    target.iv_headImg = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.my_iv_headImg01, "field 'iv_headImg01'");
    target.iv_headImg01 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.my_iv_memberRank, "field 'my_iv_memberRank'");
    target.my_iv_memberRank = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_disribution_id, "field 'mTv_userName'");
    target.mTv_userName = (TextView) view;
    view = finder.findRequiredView(source, R.id.other, "field 'other'");
    // Stored as a plain View, so no cast is needed.
    target.other = view;
    // The description names both the field and the method, so an error for a missing id tells
    // which bindings need it.
    view = finder.findRequiredView(source, R.id.liner_04, "field 'liner_04' and method 'setOnButtonClickListener'");
    target.liner_04 = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.setOnButtonClickListener(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_parentMember_disributions, "field 'mTv_parentMember'");
    target.mTv_parentMember = (TextView) view;
    // This lookup serves only the click binding; view is reused for the next id right after.
    view = finder.findRequiredView(source, R.id.iv_base_back, "method 'setOnButtonClickListener'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.setOnButtonClickListener(v);
        }
      });
    view = finder.findRequiredView(source, R.id.liner_01, "method 'setOnButtonClickListener'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.setOnButtonClickListener(v);
        }
      });
    view = finder.findRequiredView(source, R.id.liner_02, "method 'setOnButtonClickListener'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.setOnButtonClickListener(v);
        }
      });
    view = finder.findRequiredView(source, R.id.liner_03, "method 'setOnButtonClickListener'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.setOnButtonClickListener(v);
        }
      });
  }

  /**
   * Only the fields are nulled; the attached listeners still capture target.
   */
  public static void reset(com.ObteRa.obtera.activity.MyDisributionsActivity target) {
    target.mTv_title = null;
    target.iv_headImg = null;
    target.iv_headImg01 = null;
    target.my_iv_memberRank = null;
    target.mTv_userName = null;
    target.other = null;
    target.liner_04 = null;
    target.mTv_parentMember = null;
  }
}
