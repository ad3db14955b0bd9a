/*
 * Binds the team screen's title, count label, list, empty-state layout and its text into
 * MyTeamActivity's fields, and sends btnback clicks to setOnButtonClickListener. reset nulls those
 * five fields again.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyTeamActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyTeamActivity target, Object source) {
    // Every lookup is required: a missing id or a view of another class fails here.
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.tv_count = (TextView) finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.live_list = (ListView) finder.findRequiredView(source, R.id.live_list, "field 'live_list'");
    target.LLNull_order = (LinearLayout) finder.findRequiredView(source, R.id.LLNull_order, "field 'LLNull_order'");
    target.tvNull = (TextView) finder.findRequiredView(source, R.id.tvNull, "field 'tvNull'");
    View view;
    // The back button gets only a listener and is not stored in a field.
    view = finder.findRequiredView(source, R.id.btnback, "method 'setOnButtonClickListener'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.setOnButtonClickListener(p0);
        }
      });
  }

  public static void reset(MyTeamActivity target) {
    target.title = null;
    target.tv_count = null;
    target.live_list = null;
    target.LLNull_order = null;
    target.tvNull = null;
  }
}
