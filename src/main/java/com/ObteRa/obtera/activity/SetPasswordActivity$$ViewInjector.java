/*
 * Binds SetPasswordActivity's views by resource id and sends clicks on five of them to the
 * activity's one myonclic handler, which tells them apart by view id. inject stores seven views in
 * the activity's fields, and reset sets those same seven back to null. The back button is only
 * given a listener and is not stored.
 */
package com.ObteRa.obtera.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class SetPasswordActivity$$ViewInjector {
  /**
   * findRequiredView looks each id up in source, and the quoted description names the field or
   * method in the error ButterKnife reports when that id is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.SetPasswordActivity target, Object source) {
    target.mTv_title = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    // Reused as a temporary for each view that needs both a field assignment and a click listener.
    View view;
    view = finder.findRequiredView(source, R.id.get_code, "field 'get_code' and method 'myonclic'");
    target.get_code = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.myonclic(p0);
        }
      });
    target.phone = (android.widget.TextView) finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.ed_code = (android.widget.EditText) finder.findRequiredView(source, R.id.ed_code, "field 'ed_code'");
    view = finder.findRequiredView(source, R.id.iv_code, "field 'iv_code' and method 'myonclic'");
    target.iv_code = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.myonclic(p0);
        }
      });
    target.new_password = (android.widget.EditText) finder.findRequiredView(source, R.id.new_password, "field 'new_password'");
    view = finder.findRequiredView(source, R.id.iv_password, "field 'iv_password' and method 'myonclic'");
    target.iv_password = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_yes, "field 'tv_yes' and method 'myonclic'");
    target.tv_yes = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.myonclic(p0);
        }
      });
    // The back button gets a listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclic'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.myonclic(p0);
        }
      });
  }

  /**
   * Nulls only the stored field references; the click listeners set in inject stay on the views
   * themselves.
   */
  public static void reset(com.ObteRa.obtera.activity.SetPasswordActivity target) {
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
