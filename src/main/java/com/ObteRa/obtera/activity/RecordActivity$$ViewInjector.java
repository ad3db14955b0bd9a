/*
 * Binds the three views that a RecordActivity needs and releases them again. inject looks each one
 * up by id through the ButterKnife finder and casts it into the matching field, and reset sets the
 * same fields to null.
 */
package com.ObteRa.obtera.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RecordActivity$$ViewInjector
{
	/**
	 * findRequiredView gets a field description, which ButterKnife puts in the error it throws
	 * when the id is not found in source.
	 */
	public static void inject(ButterKnife.Finder finder, final com.ObteRa.obtera.activity.RecordActivity target, Object source)
	{
		target.mIv_back = (ImageView) finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back'");
		target.mTv_title = (TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
		target.mPullToRefreshListView = (PullToRefreshListView) finder.findRequiredView(source, R.id.lv_record_records, "field 'mPullToRefreshListView'");
	}

	public static void reset(com.ObteRa.obtera.activity.RecordActivity target)
	{
		target.mIv_back = null;
		target.mTv_title = null;
		target.mPullToRefreshListView = null;
	}
}
