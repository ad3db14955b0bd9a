/*
 * Binds JiFenFrag's views to its fields: each id is looked up with findRequiredView, which fails
 * when the view is absent, then cast and stored, and both tab TextViews route their clicks to
 * target.myback. reset nulls the same three fields, so the fragment drops its view references.
 */
package com.ObteRa.obtera.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class JiFenFrag$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final JiFenFrag target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yue_ctrol, "field 'yue_ctrol' and method 'myback'");
    target.yue_ctrol = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.myback(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.all_ctrol, "field 'all_ctrol' and method 'myback'");
    target.all_ctrol = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.myback(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) view;
  }

  public static void reset(JiFenFrag target) {
    target.yue_ctrol = null;
    target.all_ctrol = null;
    target.listview = null;
  }
}
