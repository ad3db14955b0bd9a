/*
 * Binds ManifestActivity's three view fields: inject looks up each id in source through the Finder
 * and assigns the cast view, while reset sets those fields back to null. The string given to
 * findRequiredView names the field in the error raised when a view is absent.
 */
package com.ObteRa.obtera.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class ManifestActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.ManifestActivity target, Object source) {
    target.mConnectWindowImageview = (ImageView) finder.findRequiredView(source, R.id.connect_window_imageview, "field 'mConnectWindowImageview'");
    target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.title_TextView, "field 'mTitleTextView'");
    target.mMContentRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.mContentRecyclerView, "field 'mMContentRecyclerView'");
  }

  public static void reset(com.ObteRa.obtera.activity.ManifestActivity target) {
    target.mConnectWindowImageview = null;
    target.mTitleTextView = null;
    target.mMContentRecyclerView = null;
  }
}
