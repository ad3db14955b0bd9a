/*
 * Binds SelectShopActivity's views from a source by id and casts each one to its field's type. It
 * also attaches click listeners that forward to the activity's myonclick, which tells the two
 * buttons apart by view id. reset drops the stored view references. The description string passed
 * with each lookup names the field or method that the view serves.
 */
package com.ObteRa.obtera.zhibo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class SelectShopActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectShopActivity target, Object source) {
    target.title = ((TextView)finder.findRequiredView(source, R.id.title, "field 'title'"));
    target.baocun = ((TextView)finder.findRequiredView(source, R.id.top_tv_col_num, "field 'baocun'"));
    View view;
    // btnback is both a field and a click target, so this one lookup serves both the assignment
    // and the listener.
    view = finder.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'myonclick'");
    target.btnback = (LinearLayout)view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.myonclick(clicked);
        }
      });
    target.recyclerview = ((RecyclerView)finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"));
    target.live_grid = ((GridView)finder.findRequiredView(source, R.id.live_grid, "field 'live_grid'"));
    // homepage_search gets only a listener and no field, which is why reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.homepage_search, "method 'myonclick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.myonclick(clicked);
        }
      });
  }
  public static void reset(SelectShopActivity target) {
    target.title = null;
    target.baocun = null;
    target.btnback = null;
    target.recyclerview = null;
    target.live_grid = null;
  }
}
