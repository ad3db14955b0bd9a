/*
 * Looks up the views of GetPasswordActivity through the ButterKnife finder and stores eight of
 * them in the activity's fields. Clicks on five of the views go to target.myonclic. inject must
 * run before the activity reads those fields, and reset later sets the same eight fields back to
 * null.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

/**
 * Injects the views and click listeners of GetPasswordActivity.
 */
public class GetPasswordActivity$$ViewInjector {
  /**
   * Each findRequiredView call uses a layout id and a description string, and ButterKnife uses
   * that string in its error when the id cannot be found in source.
   */
  public static void inject(ButterKnife.Finder finder, final GetPasswordActivity target, Object source) {
    target.input_phone = (EditText) finder.findRequiredView(source, R.id.login_et_inputNumber, "field 'input_phone'");
    target.yanzheng_password = (EditText) finder.findRequiredView(source, R.id.login_yanzhen, "field 'yanzheng_password'");
    View view;
    // The same local view is reused for each view that needs both a field and a click listener, so
    // the listener is attached to the exact object stored in the field.
    view = finder.findRequiredView(source, R.id.iv_password, "field 'iv_password' and method 'myonclic'");
    target.iv_password = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    target.input_password = (EditText) finder.findRequiredView(source, R.id.login_password, "field 'input_password'");
    view = finder.findRequiredView(source, R.id.login_yz, "field 'login_yz' and method 'myonclic'");
    target.login_yz = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.iv_delete_inputNumber, "field 'phone_delet' and method 'myonclic'");
    target.phone_delet = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_mm, "field 'mima_delet' and method 'myonclic'");
    target.mima_delet = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    // btnback gets a click listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnback, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
  }

  /**
   * Only the fields are cleared here, and the listeners that inject attached stay on the views.
   */
  public static void reset(GetPasswordActivity target) {
    target.input_phone = null;
    target.yanzheng_password = null;
    target.iv_password = null;
    target.input_password = null;
    target.login_yz = null;
    target.title = null;
    target.phone_delet = null;
    target.mima_delet = null;
  }
}
