/*
 * Binds PaywordEditSetActivity's view fields to the views found in source by id, and sends clicks
 * on get_code, iv_code, iv_password, tv_yes and iv_base_back to the activity's single myonclic
 * handler, which tells them apart by id. reset clears those fields again.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class PaywordEditSetActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners can call back into it; each description string
   * names the field or method the view is wanted for.
   */
  public static void inject(ButterKnife.Finder finder, final PaywordEditSetActivity target, Object source) {
    View view;
    target.mTv_title = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");

    view = finder.findRequiredView(source, R.id.get_code, "field 'get_code' and method 'myonclic'");
    target.get_code = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myonclic(p0);
        }
      });
    target.phone = (TextView) finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.ed_code = (EditText) finder.findRequiredView(source, R.id.ed_code, "field 'ed_code'");

    view = finder.findRequiredView(source, R.id.iv_code, "field 'iv_code' and method 'myonclic'");
    target.iv_code = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myonclic(p0);
        }
      });
    target.new_password = (EditText) finder.findRequiredView(source, R.id.new_password, "field 'new_password'");

    view = finder.findRequiredView(source, R.id.iv_password, "field 'iv_password' and method 'myonclic'");
    target.iv_password = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myonclic(p0);
        }
      });

    view = finder.findRequiredView(source, R.id.tv_yes, "field 'tv_yes' and method 'myonclic'");
    target.tv_yes = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myonclic(p0);
        }
      });
    // The back icon gets only a click listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myonclic(p0);
        }
      });
  }

  /**
   * Nulls every field inject assigned so the activity drops its view references; the click
   * listeners set on the views are not removed.
   */
  public static void reset(PaywordEditSetActivity target) {
    target.mTv_title = null;
    target.get_code = null;
    target.phone = null;
    target.ed_code = null;
    target.iv_code = null;
    target.new_password = null;
    target.iv_password = null;
    target.tv_yes = null;
  }
}
