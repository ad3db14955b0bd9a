/*
 * Binds six views of the template list screen to fields of a TempletActivity and sends clicks on
 * four of them to its onClick; reset sets the same six fields back to null. inject looks each id
 * up through the Finder in source, casts it to the field's widget type, and for the clickable ones
 * attaches a listener.
 */
package com.ObteRa.obtera.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

// Generated code from Butter Knife. Do not modify!
public class TempletActivity$$ViewInjector {
  /**
   * The description string names the field and method and is reported by findRequiredView when the
   * id is absent from source.
   */
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.TempletActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_toolbar, "field 'mBackToolbar' and method 'onClick'");
    target.mBackToolbar = (android.widget.FrameLayout) view;
    // Each listener captures the final target and passes the clicked view through, so one onClick
    // in the activity tells the four views apart by id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_toolbar_text, "field 'mTitleToolbarText' and method 'onClick'");
    target.mTitleToolbarText = (android.support.v7.widget.AppCompatTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cph_textView, "field 'mCphTextView' and method 'onClick'");
    target.mCphTextView = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sales_textView, "field 'mSalesTextView' and method 'onClick'");
    target.mSalesTextView = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The list and the refresh layout are only bound; no listener is attached to them.
    target.mMainGoodsRecycleview = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.main_goods_recycleview, "field 'mMainGoodsRecycleview'");
    target.mSwipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'");
  }

  public static void reset(com.ObteRa.obtera.activity.TempletActivity target) {
    target.mBackToolbar = null;
    target.mTitleToolbarText = null;
    target.mCphTextView = null;
    target.mSalesTextView = null;
    target.mMainGoodsRecycleview = null;
    target.mSwipeRefreshLayout = null;
  }
}
