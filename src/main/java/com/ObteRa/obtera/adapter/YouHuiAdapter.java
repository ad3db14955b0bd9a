/*
 * Lists coupons from a private copy of CouponEntity records. Each row shows the amount, times
 * received, validity period and minimum spend, plus a receive area. Row views are cached in a
 * ViewHolder stored as the row's tag. A tap on the receive area goes to the registered
 * onMClickListener with the row's position.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.CouponEntity;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class YouHuiAdapter extends BaseAdapter {

	private List<CouponEntity> mDatas = new ArrayList<>();
	private onMClickListener mListener = null;
	private Context context;

	public YouHuiAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Null is ignored; otherwise a shallow clone is kept and the list redrawn.
	 */
	public void setData(ArrayList<CouponEntity> recordInfolist) {
		if (recordInfolist != null) {
			mDatas = (ArrayList<CouponEntity>) recordInfolist.clone();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recyclerview_item_coupon, null);
			holder = new ViewHolder();
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.canUseTextView = (TextView) convertView
					.findViewById(R.id.canUseTextView);
			holder.tv_endDate_coupon = (TextView) convertView
					.findViewById(R.id.tv_endDate_coupon);
			holder.lingqu = (LinearLayout) convertView
					.findViewById(R.id.lingqu);

			convertView.setTag(holder);
		}
		// Runs for new and recycled rows alike, so every field is rebound from the current entity;
		// getAmount must parse as a float or binding throws NumberFormatException.
		CouponEntity entity = mDatas.get(position);

		//优惠卷金额
		holder.tv_money
				.setText(""
						+ StringTools.getFloatTo(
								Float.parseFloat(entity.getAmount()), 2).floatValue());

		//优惠卷时间
		String startTime = UIUtils.convertData1(""
				+ entity.getStartDate());
		// The start and end dates are converted from their string form and joined with "-" for the
		// period text.
		String endTime = UIUtils.convertData1(""
				+ entity.getEndDate());

		holder.count.setText("" + entity.getReceiveTimes());
		holder.tv_endDate_coupon.setText(startTime + "-"
				+ endTime);
		// The minimum price is parsed as a double and cast to int, which drops the fraction:
		// "99.9" shows as 99, and text that is not a number throws.
		holder.canUseTextView.setText("满"
				+ (int) Double.parseDouble(entity
								.getMinimumPrice()) + "元可用");
		
		// A fresh listener is set on every bind, so a recycled row reports its current position,
		// not the one it was first inflated for.
		holder.lingqu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps made before a listener is registered are ignored.
				if (mListener != null) {
					mListener.onMClickClick(v, position); //领取优惠券回调
				}
			}
		});

		return convertView;

	}

	private class ViewHolder {
		TextView tv_money;
		TextView count;
		TextView canUseTextView;
		TextView tv_endDate_coupon;
		LinearLayout lingqu;
	}

	
	public void setonMClickListener(onMClickListener listener) {
		this.mListener = listener;
	}

	public interface onMClickListener {
		void onMClickClick(View v, int position);
	}
}
