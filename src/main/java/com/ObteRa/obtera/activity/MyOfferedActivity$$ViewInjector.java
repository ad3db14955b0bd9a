/*
 * Binds MyOfferedActivity's title, its pull-to-refresh scroll view, its grid and its empty-state
 * layout to fields, and sends clicks on the back button to target.myonclick. reset clears only
 * those four fields.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.view.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MyOfferedActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final  com.ObteRa.obtera.activity.MyOfferedActivity target, Object source) {
    target.tv_base_title = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'tv_base_title'");
    target.refresh = (PullToRefreshScrollView) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.listview = (NoScrollGridView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.LLNull_order = (LinearLayout) finder.findRequiredView(source, R.id.LLNull_order, "field 'LLNull_order'");
    // The back button is looked up only to attach the listener. No field holds it, so reset has
    // nothing to clear for it, and the listener stays on the view.
    finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.myonclick(p0);
        }
      });
  }

  public static void reset(com.ObteRa.obtera.activity.MyOfferedActivity target) {
    target.tv_base_title = null;
    target.refresh = null;
    target.listview = null;
    target.LLNull_order = null;
  }
}
