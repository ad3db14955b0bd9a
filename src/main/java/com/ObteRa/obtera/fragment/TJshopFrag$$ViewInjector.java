/*
 * Binds the refresh field of TJshopFrag to the R.id.refresh view on inject and sets it back to
 * null on reset; the lookup fails with the field description if the layout has no such view.
 */
package com.ObteRa.obtera.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class TJshopFrag$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.fragment.TJshopFrag target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (PullToRefreshScrollView) view;
  }

  public static void reset(com.ObteRa.obtera.fragment.TJshopFrag target) {
    target.refresh = null;
  }
}
