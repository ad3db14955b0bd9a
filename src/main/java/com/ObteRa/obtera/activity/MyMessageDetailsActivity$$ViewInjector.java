/*
 * Binds the views of MyMessageDetailsActivity: inject finds each layout id in the source and
 * stores the view in the matching field of the target, and reset clears those same fields. inject
 * can only work once the layout holding these ids is in place. The quoted field name in each
 * lookup is used in the error message when that id is missing.
 */
package com.ObteRa.obtera.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyMessageDetailsActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout without one of these eleven ids makes findRequiredView
   * throw at that view, and later fields are left unassigned.
   */
  public static void inject(ButterKnife.Finder finder, final  com.ObteRa.obtera.activity.MyMessageDetailsActivity target, Object source) {
    target.mIv_back = (ImageView) finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
    target.mTv_title = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_type = (TextView) finder.findRequiredView(source, R.id.tv_type, "field 'mTv_type'");
    target.mTv_sendPersonName = (TextView) finder.findRequiredView(source, R.id.tv_sendPersonName, "field 'mTv_sendPersonName'");
    target.mIv_descript = (ImageView) finder.findRequiredView(source, R.id.iv_descript, "field 'mIv_descript'");
    target.mTv_goodaName = (TextView) finder.findRequiredView(source, R.id.tv_goodaName, "field 'mTv_goodaName'");
    target.mTv_goodsNumber = (TextView) finder.findRequiredView(source, R.id.tv_goodsNumber, "field 'mTv_goodsNumber'");
    target.mTv_goodsMoney = (TextView) finder.findRequiredView(source, R.id.tv_goodsMoney, "field 'mTv_goodsMoney'");
    target.mTv_status = (TextView) finder.findRequiredView(source, R.id.tv_status, "field 'mTv_status'");
    target.mTv_info = (TextView) finder.findRequiredView(source, R.id.tv_info, "field 'mTv_info'");
    target.mTv_date = (TextView) finder.findRequiredView(source, R.id.tv_date, "field 'mTv_date'");
  }

  /**
   * Nulls the same eleven fields that inject sets, so the activity stops holding those view
   * references; the views themselves are left as they are.
   */
  public static void reset(com.ObteRa.obtera.activity.MyMessageDetailsActivity target) {
    target.mIv_back = null;
    target.mTv_title = null;
    target.mTv_type = null;
    target.mTv_sendPersonName = null;
    target.mIv_descript = null;
    target.mTv_goodaName = null;
    target.mTv_goodsNumber = null;
    target.mTv_goodsMoney = null;
    target.mTv_status = null;
    target.mTv_info = null;
    target.mTv_date = null;
  }
}
