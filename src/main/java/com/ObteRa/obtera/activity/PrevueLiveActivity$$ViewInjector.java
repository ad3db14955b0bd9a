/*
 * Binds PrevueLiveActivity's btnback, guanzhu, viewBar1, viewBar2 and viewpager fields by id, and
 * sends clicks on btnback, guanzhu, topLL1 and topLL2 to the activity's myback handler. reset
 * clears the five fields.
 */
package com.ObteRa.obtera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class PrevueLiveActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrevueLiveActivity target, Object source) {
    View view;
    // Each view that needs both a field and a click handler is looked up once and then used for
    // both.
    view = finder.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'myback'");
    target.btnback = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myback(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.guanzhu, "field 'guanzhu' and method 'myback'");
    target.guanzhu = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myback(p0);
        }
      });
    // The two indicator bars are kept as plain View, so no cast is needed.
    target.viewBar1 = finder.findRequiredView(source, R.id.viewBar1, "field 'viewBar1'");
    target.viewBar2 = finder.findRequiredView(source, R.id.viewBar2, "field 'viewBar2'");
    target.viewpager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    // topLL1 and topLL2 only get click listeners and have no fields.
    view = finder.findRequiredView(source, R.id.topLL1, "method 'myback'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myback(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.topLL2, "method 'myback'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myback(p0);
        }
      });
  }

  /**
   * Only the fields are nulled; listeners stay attached to the views.
   */
  public static void reset(PrevueLiveActivity target) {
    target.btnback = null;
    target.guanzhu = null;
    target.viewBar1 = null;
    target.viewBar2 = null;
    target.viewpager = null;
  }
}
