/*
 * Binds the four annotated fields of ShangPingFragment to views in its layout. inject looks up
 * each id in source through the ButterKnife finder and casts the view to the field's type, and
 * reset sets the same fields back to null. findRequiredView fails with the given field description
 * when an id is missing, so the layout must contain live_list, refresh, LLNull_order and tvNull.
 */
package com.ObteRa.obtera.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.view.ScrollListviewDelete;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ShangPingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.fragment.ShangPingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_list, "field 'live_list'");
    target.live_list = (ScrollListviewDelete) view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.LLNull_order, "field 'LLNull_order'");
    target.LLNull_order = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvNull, "field 'tvNull'");
    target.tvNull = (TextView) view;
  }

  public static void reset(com.ObteRa.obtera.fragment.ShangPingFragment target) {
    target.live_list = null;
    target.refresh = null;
    target.LLNull_order = null;
    target.tvNull = null;
  }
}
