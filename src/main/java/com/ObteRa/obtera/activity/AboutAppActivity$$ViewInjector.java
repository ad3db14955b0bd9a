/*
 * Binds the about screen's views to an AboutAppActivity. The title and version text views are
 * stored in its fields, and the back icon and the phone view each get a click listener that calls
 * myonclic, which tells them apart by view id. reset clears the two fields again.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class AboutAppActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutAppActivity target, Object source) {
    View view;
    target.mTv_title = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");

    
    target.verson = (TextView) finder.findRequiredView(source, R.id.verson, "field 'verson'");

    
    // The local view is reused because this view is only given a listener and is not kept in a
    // field.
    view = finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclic'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    
    
    view = finder.findRequiredView(source, R.id.phone, "method 'myonclic'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclic(p0);
        }
      });
    
    
  }

  public static void reset(AboutAppActivity target) {
    target.mTv_title = null;
    target.verson = null;
  }
}
