/*
 * Binds FindPasswordActivity's five views by resource id: inject finds each required view in the
 * source and casts it into its field (the back icon, title, new password input, repeated password
 * input and save button), and reset sets every one of those fields back to null.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class FindPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.FindPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
    target.mIv_back = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.new_password_find, "field 'mEt_newPassword'");
    target.mEt_newPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.new_agian_password_find, "field 'mEt_newAgainPassword'");
    target.mEt_newAgainPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.bt_keep_password_find, "field 'mBt_keepPassword'");
    target.mBt_keepPassword = (Button) view;
  }

  public static void reset(FindPasswordActivity target) {
    target.mIv_back = null;
    target.mTv_title = null;
    target.mEt_newPassword = null;
    target.mEt_newAgainPassword = null;
    target.mBt_keepPassword = null;
  }
}
