/*
 * Assigns MyMessageActivity's list, back button, title and empty-label views from the layout by
 * id, and reset sets all four to null. findRequiredView fails when an id is missing, so inject
 * needs the activity's content view set first.
 */
package com.ObteRa.obtera.activity;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyMessageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.MyMessageActivity target, Object source) {
    target.mLv_message = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.lv_my_message, "field 'mLv_message'");
    target.mIv_back = (android.widget.ImageView) finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
    target.mTv_title = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_no = (android.widget.TextView) finder.findRequiredView(source, R.id.message_tv_no, "field 'mTv_no'");
  }

  public static void reset(com.ObteRa.obtera.activity.MyMessageActivity target) {
    target.mLv_message = null;
    target.mIv_back = null;
    target.mTv_title = null;
    target.mTv_no = null;
  }
}
