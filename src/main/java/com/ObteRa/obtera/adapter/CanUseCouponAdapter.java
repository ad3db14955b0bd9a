/*
 * Fills rows with usable coupons, showing name, amount, valid date range and minimum spend from a
 * flat CanUseCouponBean list. setData replaces the list by reference and refreshes; getView reuses
 * rows through a tagged holder. It has two independent callbacks. One, set with
 * setonMClickListener, serves the "to use" text; the other, set with setonMyItemClickListener,
 * serves the row container. Each receives the clicked view and the row position and is skipped
 * while unset.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.CanUseCouponBean;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可用优惠券adapter
 */

public class CanUseCouponAdapter extends BaseAdapter {
    private ArrayList<CanUseCouponBean> mCouponDatas = new ArrayList<>();
    /**
     * Stays null until setonMClickListener is called; a click on "to use" is ignored until then.
     */
    private onMClickListener mListener = null;
    private Context context;

    private onMyItemClickListener itemClickListener = null;

    public void setonMClickListener(CanUseCouponAdapter.onMClickListener onMClickListener) {
        this.mListener = onMClickListener;
    }

    public interface onMClickListener {
        void onMClickClick(View view, int position);
    }

    public void setonMyItemClickListener(CanUseCouponAdapter.onMyItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface onMyItemClickListener {
        void onMyItemClickClick(View view, int position);
    }

    public CanUseCouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null; getView then inflates with the parent's context.
     */
    public CanUseCouponAdapter(ArrayList<CanUseCouponBean> mCouponDatas) {
        this.mCouponDatas = mCouponDatas;
    }

    //获取数据集,主要是更新用
    public void setData(List<CanUseCouponBean> couponDatas) {
        if (couponDatas != null) {
            // Kept by reference and must be an ArrayList because of the cast; null is ignored and
            // the current data stays.
            this.mCouponDatas = (ArrayList) couponDatas;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (mCouponDatas == null) ? 0 : mCouponDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return (i < getCount()) ? mCouponDatas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Uses the parent's context when none was given, without storing it.
            convertView = View.inflate(context != null ? context : parent.getContext(), R.layout.item_coupon_descript, null);
            holder.mTv_couponMoney = (TextView) convertView.findViewById(R.id.mTv_couponMoney);
            holder.to_use = (TextView) convertView.findViewById(R.id.to_use);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_startDate = (TextView) convertView.findViewById(R.id.tv_usedate);
            holder.tv_minimumPrice = (TextView) convertView.findViewById(R.id.tv_minimumPrice_coupon);
            holder.tv_couponName = (TextView) convertView.findViewById(R.id.tv_couponName);
            holder.re_ll = (RelativeLayout) convertView.findViewById(R.id.re_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CanUseCouponBean couponData = mCouponDatas.get(position);
        if (couponData != null) {
            holder.mTv_couponMoney.setText("" + couponData.name);

            Float one = (float) couponData.amount;
            // There is no integer shortcut here: every amount is shown as the floatValue of
            // StringTools.getFloatTo(one, 2), turned into text as a float.
            holder.tv_money.setText("" + StringTools.getFloatTo(one, 2).floatValue());

            String startDate = UIUtils.convertData1(couponData.startDate + "");
            String endDate = UIUtils.convertData1(couponData.endDate + "");
            holder.tv_startDate.setText(startDate + "-" + endDate);
            // The cast truncates, so a minimum of 99.9 reads "满99元可用".
            holder.tv_minimumPrice.setText("满" + (int) couponData.minimumPrice + "元可用");

            // Handlers are set again on each bind with the current position captured, so a
            // recycled row reports its new position.
            holder.to_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onMClickClick(view, position);
                    }
                }
            });

            holder.re_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMyItemClickClick(v, position);
                    }
                }
            });

        }

        return convertView;
    }

    private class ViewHolder {
        public TextView mTv_couponMoney;
        public TextView tv_startDate;
        public TextView tv_money;
        public TextView tv_minimumPrice;
        public TextView tv_couponName;
        public RelativeLayout re_ll;
        public TextView to_use;// 去使用
    }
}
