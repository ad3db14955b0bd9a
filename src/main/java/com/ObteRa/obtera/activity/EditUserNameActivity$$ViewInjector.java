/*
 * Binds EditUserNameActivity's five views by resource id: inject finds each required view in the
 * source and casts it into its matching field (the back icon, title, complete text, name input and
 * clear icon), and reset clears all five fields to null so the activity no longer holds those
 * views.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class EditUserNameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.EditUserNameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
    target.mIv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_base_complete, "field 'mTv_complete'");
    target.mTv_complete = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_user_name, "field 'et_name'");
    target.et_name = (EditText) view;
    view = finder.findRequiredView(source, R.id.clear_username, "field 'mClear_username'");
    target.mClear_username = (ImageView) view;
  }

  /**
   * Clears all five fields that inject set.
   */
  public static void reset(EditUserNameActivity target) {
    target.mIv_back = null;
    target.mTv_title = null;
    target.mTv_complete = null;
    target.et_name = null;
    target.mClear_username = null;
  }
}
