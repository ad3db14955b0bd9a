/*
 * Binds and unbinds ZhuboFragment's four view fields for ButterKnife. inject looks up each id in
 * source through the finder and casts the result to the field's type, and reset clears the same
 * fields.
 */
package com.ObteRa.obtera.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.view.ScrollListviewDelete;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ZhuboFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ZhuboFragment target, Object source) {
    // findRequiredView treats each id as mandatory; the string names the field in its error.
    target.live_list = ((ScrollListviewDelete) finder.findRequiredView(source, R.id.live_list, "field 'live_list'"));
    target.refresh = ((PullToRefreshScrollView) finder.findRequiredView(source, R.id.refresh, "field 'refresh'"));
    target.LLNull_order = ((LinearLayout) finder.findRequiredView(source, R.id.LLNull_order, "field 'LLNull_order'"));
    target.tvNull = ((TextView) finder.findRequiredView(source, R.id.tvNull, "field 'tvNull'"));
  }

  public static void reset(ZhuboFragment target) {
    // Clears every reference set by inject, so the fragment no longer holds these views.
    target.live_list = null;
    target.refresh = null;
    target.LLNull_order = null;
    target.tvNull = null;
  }
}
