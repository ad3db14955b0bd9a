/*
 * Binds the four views a BaseOrderFragment uses to its fields, and clears them again: inject looks
 * each one up by id in the source through the ButterKnife finder and casts it to the field's type,
 * and reset sets the same four fields back to null.
 */
package com.ObteRa.obtera.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class BaseOrderFragment$$ViewInjector {
    /**
     * Each lookup is required, so an id that is not found in the source fails at this point, and
     * the quoted field name tells which binding it was.
     */
    public static void inject(ButterKnife.Finder finder, final BaseOrderFragment target, Object source) {
        target.mStartLoadeProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.start_loade_progressBar, "field 'mStartLoadeProgressBar'");
        target.mOrderLv = (RecyclerView) finder.findRequiredView(source, R.id.order_lv, "field 'mOrderLv'");
        target.LLNull_order = (LinearLayout) finder.findRequiredView(source, R.id.LLNull_order, "field 'LLNull_order'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    }

    /**
     * Dropping these references after the view is destroyed means the fragment no longer holds the
     * old view tree.
     */
    public static void reset(BaseOrderFragment target) {
        target.mStartLoadeProgressBar = null;
        target.mOrderLv = null;
        target.LLNull_order = null;
        target.mSwipeRefreshLayout = null;
    }
}
