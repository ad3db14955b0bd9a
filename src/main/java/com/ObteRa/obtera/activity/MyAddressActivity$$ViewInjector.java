/*
 * Binds the six views of the address screen from a source into the fields of a MyAddressActivity,
 * and routes clicks on the back icon and the add button to the activity's myonclic. reset clears
 * those same six fields.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

/**
 * 收货地址
 */
public class MyAddressActivity$$ViewInjector
{
	/**
	 * Each findRequiredView call looks up one id in source. The string names the field and method
	 * for the finder's error message when the view is absent, so a layout lacking any of these ids
	 * fails here rather than leaving a null field.
	 */
	public static void inject(final ButterKnife.Finder finder, final com.ObteRa.obtera.activity.MyAddressActivity target, Object source)
	{
		// 返回
		View view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back' and method 'myonclic'");
		target.mIv_back = (ImageView) view;
		// Both listeners call the same myonclic, which switches on the clicked view's id to tell
		// back from add.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.myonclic(p0);
			}
		});
		// ListView
		view = finder.findRequiredView(source, R.id.address_lv, "field 'mListView'");
		target.mListView = (ListView) view;
		// + 号
		view = finder.findRequiredView(source, R.id.add_address, "field 'add_address' and method 'myonclic'");
		target.add_address = (TextView) view;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View p0)
			{
				target.myonclic(p0);
			}
		});
		// 空布局
		view = finder.findRequiredView(source, R.id.ll_host_leave, "field 'll_host_leave'");
		target.ll_host_leave = (LinearLayout) view;
		// 标题
		view = finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
		target.mTv_title = (TextView) view;
		// 高亮线
		view = finder.findRequiredView(source, R.id.iv_color_thread, "field 'mIv_colorThread'");
		target.mIv_colorThread = (ImageView) view;
	}

	/**
	 * Nulls every field that inject set, so the activity holds no views after being reset.
	 */
	public static void reset(MyAddressActivity target)
	{
		target.mIv_back = null;
		target.mListView = null;
		target.add_address = null;
		target.ll_host_leave = null;
		target.mTv_title = null;
		target.mIv_colorThread = null;
	}
}
