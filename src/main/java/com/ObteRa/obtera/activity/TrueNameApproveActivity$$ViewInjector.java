/*
 * Binds nine view fields of the activity to views found by resource id, and clears them again.
 * inject looks up each id through the finder on the given source and casts the view to the field's
 * widget type. reset nulls the same nine fields, so the target no longer holds the views.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

// Generated code from Butter Knife. Do not modify!
public class TrueNameApproveActivity$$ViewInjector {
  /**
   * Each lookup is required, so a missing id fails inside the finder with the quoted field text. A
   * view of another widget type fails at the cast. The order of lookups does not change the
   * result.
   */
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.TrueNameApproveActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
    target.mIv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_shenfenlogo_zheng_approve, "field 'mIv_logo_zheng'");
    target.mIv_logo_zheng = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bt_shenfenlogo_zheng_approve, "field 'mBt_logo_zheng'");
    target.mBt_logo_zheng = (Button) view;
    view = finder.findRequiredView(source, R.id.iv_shenfenlogo_fan_approve, "field 'mIv_logo_fan'");
    target.mIv_logo_fan = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bt_shenfenlogo_fan_approve, "field 'mBt_logo_fan'");
    target.mBt_logo_fan = (Button) view;
    view = finder.findRequiredView(source, R.id.et_name_approve, "field 'mEt_name'");
    target.mEt_name = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_shenfen_approve, "field 'mEt_shenfen'");
    target.mEt_shenfen = (EditText) view;
    view = finder.findRequiredView(source, R.id.bt_keep_approve, "field 'mBt_keep'");
    target.mBt_keep = (Button) view;
  }

  /**
   * Undoes inject field by field. It touches only the references held by target, not the views
   * themselves.
   */
  public static void reset(com.ObteRa.obtera.activity.TrueNameApproveActivity target) {
    target.mIv_back = null;
    target.mTv_title = null;
    target.mIv_logo_zheng = null;
    target.mBt_logo_zheng = null;
    target.mIv_logo_fan = null;
    target.mBt_logo_fan = null;
    target.mEt_name = null;
    target.mEt_shenfen = null;
    target.mBt_keep = null;
  }
}
