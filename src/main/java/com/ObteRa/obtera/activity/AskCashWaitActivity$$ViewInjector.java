/*
 * Binds AskCashWaitActivity's title and price views by id and routes clicks on the back button and
 * the lookrecord view to its myonclic method; reset clears the two view fields again.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class AskCashWaitActivity$$ViewInjector {
  /**
   * findRequiredView throws, naming the given field or method label, when an id is not found in
   * the source, so the layout must contain every id used here.
   */
  public static void inject(ButterKnife.Finder finder, final AskCashWaitActivity target, Object source) {
    target.title = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'title'");
    target.price = (TextView) finder.findRequiredView(source, R.id.price, "field 'price'");
    View view;
    view = finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.myonclic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lookrecord, "method 'myonclic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.myonclic(p0);
        }
      });
  }

  /**
   * Only the two field bindings are cleared; the click listeners set in inject stay on their
   * views.
   */
  public static void reset(AskCashWaitActivity target) {
    target.title = null;
    target.price = null;
  }
}
