/*
 * Binds the views of OrderMainActivity's layout to its fields and sends clicks on six views to its
 * myonclic method. inject looks up each id in the given source and casts the tab labels and the
 * pager to their widget types. reset later sets the same twelve fields back to null. inject has to
 * run once the layout exists, because every lookup is required to succeed.
 */
package com.ObteRa.obtera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class OrderMainActivity$$ViewInjector {
  /**
   * Each findRequiredView call throws, with the given description in its message, if the id is not
   * found in source. So the layout must hold all eighteen ids used here: twelve bound to fields
   * and six bound to clicks.
   */
  public static void inject(ButterKnife.Finder finder, final OrderMainActivity target, Object source) {
    // The casts assume the views with these ids really are a TextView and a ViewPager; any other
    // widget type fails at this point.
    target.mTitleToolbarText = (TextView) finder.findRequiredView(source, R.id.title, "field 'mTitleToolbarText'");
    target.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.vp_container, "field 'mViewPager'");
   
    target.tv_all = (TextView) finder.findRequiredView(source, R.id.tv_all, "field 'tv_all'");
    target.v_all = finder.findRequiredView(source, R.id.v_all, "field 'v_all'");
    target.tv_daifu = (TextView) finder.findRequiredView(source, R.id.tv_daifu, "field 'tv_daifu'");
    target.v_diafu = finder.findRequiredView(source, R.id.v_diafu, "field 'v_diafu'");
    target.tv_nosendshop = (TextView) finder.findRequiredView(source, R.id.tv_nosendshop, "field 'tv_nosendshop'");
    target.v_nosendshop = finder.findRequiredView(source, R.id.v_nosendshop, "field 'v_nosendshop'");
    target.tv_nogetshop = (TextView) finder.findRequiredView(source, R.id.tv_nogetshop, "field 'tv_nogetshop'");
    target.v_nogetshop = finder.findRequiredView(source, R.id.v_nogetshop, "field 'v_nogetshop'");
    target.tv_say = (TextView) finder.findRequiredView(source, R.id.tv_say, "field 'tv_say'");
    target.v_say = finder.findRequiredView(source, R.id.v_say, "field 'v_say'");
    // All six listeners forward the clicked view to the same myonclic, which tells them apart by
    // view id.
    finder.findRequiredView(source, R.id.btnback, "method 'myonclic'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.myonclic(view);
        }
      });
    finder.findRequiredView(source, R.id.all_ll, "method 'myonclic'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.myonclic(view);
        }
      });
    finder.findRequiredView(source, R.id.daifu_ll, "method 'myonclic'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.myonclic(view);
        }
      });
    finder.findRequiredView(source, R.id.nosendshop_ll, "method 'myonclic'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.myonclic(view);
        }
      });
    finder.findRequiredView(source, R.id.nogetshop_ll, "method 'myonclic'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.myonclic(view);
        }
      });
    finder.findRequiredView(source, R.id.say_ll, "method 'myonclic'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.myonclic(view);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to
   * their views.
   */
  public static void reset(OrderMainActivity target) {
    target.mTitleToolbarText = null;
    target.mViewPager = null;

    target.tv_all = null;
    target.v_all = null;

    target.tv_daifu = null;
    target.v_diafu = null;

    target.tv_nosendshop = null;
    target.v_nosendshop = null;

    target.tv_nogetshop = null;
    target.v_nogetshop = null;

    target.tv_say = null;
    target.v_say = null;
  }
}
