/*
 * Wires the contribution screen's views for ButterKnife. inject stores the two indicator bars and
 * the pager in the activity. It gives the back button and both tab headers a listener that passes
 * the clicked view to myback, which tells them apart by id. reset nulls only the three fields, and
 * the click listeners stay on the views.
 */
package com.ObteRa.obtera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class ContributionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContributionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewBar1, "field 'viewBar1'");
    target.viewBar1 = view;
    view = finder.findRequiredView(source, R.id.viewBar2, "field 'viewBar2'");
    target.viewBar2 = view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager)view;
    // The lookup is required even though no field is stored, so a missing id fails at inject time
    // rather than leaving the click unbound.
    view = finder.findRequiredView(source, R.id.btnback, "method 'myback'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.myback(p0);
        }
      });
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

  public static void reset(ContributionActivity target) {
    target.viewBar1 = null;
    target.viewBar2 = null;
    target.viewpager = null;
  }
}
