/*
 * Binds the views of FragmentLiveList's layout into its fields and hooks the clicks of two of them
 * to myonclic. inject must run after the layout is inflated, and reset clears the fields again.
 */
package com.ObteRa.obtera.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.view.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class FragmentLiveList$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.ObteRa.obtera.fragment.FragmentLiveList target, Object source) {
    // findRequiredView looks the id up in source through the finder. The text argument names the
    // binding in the error raised when the view is absent.
    target.refresh = (PullToRefreshScrollView) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.mLiveGrid = (NoScrollGridView) finder.findRequiredView(source, R.id.live_grid, "field 'mLiveGrid'");
    View view;
    view = finder.findRequiredView(source, R.id.zhibo_new_ll, "field 'zhibo_new_ll' and method 'myonclic'");
    target.zhibo_new_ll = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.myonclic(p0);
        }
      });
    target.live_ll = (LinearLayout) finder.findRequiredView(source, R.id.live_ll, "field 'live_ll'");
    target.LLNull_order = (LinearLayout) finder.findRequiredView(source, R.id.LLNull_order, "field 'LLNull_order'");
    target.tvNull = (TextView) finder.findRequiredView(source, R.id.tvNull, "field 'tvNull'");
    target.ll_zhibi = (LinearLayout) finder.findRequiredView(source, R.id.ll_zhibi, "field 'll_zhibi'");
    target.listview = (NoScrollGridView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    // zhibo_ll is bound only for its click, so no field receives it and reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.zhibo_ll, "method 'myonclic'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0) {
          target.myonclic(p0);
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the fragment stops holding the views.
   */
  public static void reset(com.ObteRa.obtera.fragment.FragmentLiveList target) {
    target.refresh = null;
    target.mLiveGrid = null;
    target.zhibo_new_ll = null;
    target.live_ll = null;
    target.LLNull_order = null;
    target.tvNull = null;
    target.ll_zhibi = null;
    target.listview = null;
  }
}
