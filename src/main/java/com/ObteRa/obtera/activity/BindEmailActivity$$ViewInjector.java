/*
 * Binds the six widgets of the bind-email screen onto fields of the activity and clears them
 * again. inject looks up each view by resource id in the source, casts it to the field's type and
 * stores it. reset sets the same fields back to null so the activity no longer holds the views.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class BindEmailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BindEmailActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the layout lacks this
    // id, so a renamed id shows up at inject time.
    view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
    target.mIv_back = (ImageView)view;
    view = finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
    target.mTv_title = (TextView)view;
    view = finder.findRequiredView(source, R.id.bt_getProving_email, "field 'mBt_sendProving'");
    target.mBt_sendProving = (Button)view;
    view = finder.findRequiredView(source, R.id.et_getProving_email, "field 'mEt_provingStr'");
    target.mEt_provingStr = (EditText)view;
    view = finder.findRequiredView(source, R.id.new_payPassword_email, "field 'mEt_email'");
    target.mEt_email = (EditText)view;
    view = finder.findRequiredView(source, R.id.bt_keep_payPassword_email, "field 'mBt_keepEmail'");
    target.mBt_keepEmail = (Button)view;
  }

  public static void reset(BindEmailActivity target) {
    target.mIv_back = null;
    target.mTv_title = null;
    target.mBt_sendProving = null;
    target.mEt_provingStr = null;
    target.mEt_email = null;
    target.mBt_keepEmail = null;
  }
}
