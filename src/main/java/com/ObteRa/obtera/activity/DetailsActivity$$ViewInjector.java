/*
 * Binds the five view fields of a DetailsActivity to views looked up by resource id in the given
 * source, and clears them again. inject must run after the layout holding these ids is in place,
 * because each lookup is required. reset nulls the same five fields so the views can be released.
 */
package com.ObteRa.obtera.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class DetailsActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DetailsActivity target, Object source) {
        target.mManifestRecycler = (RecyclerView) finder.findRequiredView(source, R.id.manifest_recycler, "field 'mManifestRecycler'");
        target.mNavigationBottom = (LinearLayout) finder.findRequiredView(source, R.id.navigation_bottom__, "field 'mNavigationBottom'");
        target.backImageView = (ImageView) finder.findRequiredView(source, R.id.connect_window_imageview, "field 'backImageView'");
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.title_TextView, "field 'mTitleTextView'");
    }

    /**
     * Clears exactly the fields inject assigned, so any use of them before the next inject sees
     * null.
     */
    public static void reset(DetailsActivity target) {
        target.mManifestRecycler = null;
        target.mNavigationBottom = null;
        target.backImageView = null;
        target.mToolbar = null;
        target.mTitleTextView = null;
    }
}
