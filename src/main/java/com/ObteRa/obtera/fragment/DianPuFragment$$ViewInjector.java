/*
 * Binds the list, pull-to-refresh scroll view, empty-state layout and empty-state text of a
 * DianPuFragment by id through the ButterKnife finder, and reset nulls the same four fields.
 */
package com.ObteRa.obtera.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.view.ScrollListviewDelete;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class DianPuFragment$$ViewInjector {
    /**
     * Each lookup is required, so an id that is not found fails at once, and the message names the
     * field.
     */
    public static void inject(ButterKnife.Finder finder, final DianPuFragment target, Object source) {
        target.live_list = (ScrollListviewDelete) finder.findRequiredView(source, R.id.live_list, "field 'live_list'");
        target.refresh = (PullToRefreshScrollView) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.LLNull_order = (LinearLayout) finder.findRequiredView(source, R.id.LLNull_order, "field 'LLNull_order'");
        target.tvNull = (TextView) finder.findRequiredView(source, R.id.tvNull, "field 'tvNull'");
    }

    public static void reset(DianPuFragment target) {
        target.live_list = null;
        target.refresh = null;
        target.LLNull_order = null;
        target.tvNull = null;
    }
}
