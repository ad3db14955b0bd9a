/*
 * Binds the login screen's views into MyLoginActivity's fields and routes their clicks to its
 * myonclic handler, in the form that ButterKnife's inject call expects. inject looks up each view
 * by id in source, casts it to the field's type and stores it on the target. Twelve views also get
 * a click listener that passes the clicked view to target.myonclic, which then switches on its id.
 * reset clears the same fifteen fields that inject fills, so the two must change together whenever
 * a binding is added or removed.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyLoginActivity$$ViewInjector {
  /**
   * Runs once per binding, and finder performs the lookups against source. The description string
   * passed with each id names the field or method in the error ButterKnife raises when that id is
   * absent from the layout, so a missing view fails here rather than later as a null field.
   */
  public static void inject(ButterKnife.Finder finder, final MyLoginActivity target, Object source) {
    // Reused for each view that needs both a field and a listener, so the cast and
    // setOnClickListener act on the same lookup.
    View view;
    target.input_phone = (EditText) finder.findRequiredView(source, R.id.login_et_inputNumber, "field 'input_phone'");
    view = finder.findRequiredView(source, R.id.iv_delete_inputNumber, "field 'phone_delet' and method 'myonclic'");
    // The cast throws ClassCastException if the layout declares a different widget type for this
    // id.
    target.phone_delet = (ImageView) view;
    // Every listener in this method forwards the same way. myonclic decides what to do from
    // p0.getId(), so any id bound here also needs a matching case there.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    target.yz_ll = (LinearLayout) finder.findRequiredView(source, R.id.yz_ll, "field 'yz_ll'");
    target.yanzheng_password = (EditText) finder.findRequiredView(source, R.id.login_yanzhen, "field 'yanzheng_password'");
    view = finder.findRequiredView(source, R.id.iv_password, "field 'iv_password' and method 'myonclic'");
    target.iv_password = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    target.mm_ll = (LinearLayout) finder.findRequiredView(source, R.id.mm_ll, "field 'mm_ll'");
    target.input_password = (EditText) finder.findRequiredView(source, R.id.login_password, "field 'input_password'");
    view = finder.findRequiredView(source, R.id.iv_mm, "field 'mima_delet' and method 'myonclic'");
    target.mima_delet = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_yz, "field 'login_yz' and method 'myonclic'");
    target.login_yz = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login_mm, "field 'login_mm' and method 'myonclic'");
    target.login_mm = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    target.password_ll = (LinearLayout) finder.findRequiredView(source, R.id.password_ll, "field 'password_ll'");
    view = finder.findRequiredView(source, R.id.password_login, "field 'password_login' and method 'myonclic'");
    target.password_login = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    target.yanzheng_ll = (LinearLayout) finder.findRequiredView(source, R.id.yanzheng_ll, "field 'yanzheng_ll'");
    view = finder.findRequiredView(source, R.id.yanzheng_login, "field 'yanzheng_login' and method 'myonclic'");
    target.yanzheng_login = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.foget_password, "field 'foget_password' and method 'myonclic'");
    target.foget_password = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    // The next four ids get only a click binding and no field on the target, which is why reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btnback, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.top_tv_col_num, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wechat_ll, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.alipay_ll, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
  }

  /**
   * Only drops the field references; the click listeners set by inject stay attached to the views.
   */
  public static void reset(MyLoginActivity target) {
    target.input_phone = null;
    target.phone_delet = null;
    target.yz_ll = null;
    target.yanzheng_password = null;
    target.iv_password = null;
    target.mm_ll = null;
    target.input_password = null;
    target.mima_delet = null;
    target.login_yz = null;
    target.login_mm = null;
    target.password_ll = null;
    target.password_login = null;
    target.yanzheng_ll = null;
    target.yanzheng_login = null;
    target.foget_password = null;
  }
}
