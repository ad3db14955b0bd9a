/*
 * Binds a list of coupon entries into rows of a ListView-style widget, showing each coupon's name,
 * amount, valid date range and minimum spend. Data arrives through a constructor or through
 * setData, which replaces the list and asks attached views to refresh. getView then inflates or
 * reuses a row, fills it from the coupon's nested model and wires two click targets. The "to use"
 * text sets the shared Config.current to 1 and opens MainActivity. The row container passes its
 * click and position to a listener registered with setonMyItemClickListener.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.bean.CouponBean;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AllCouponAdapter extends BaseAdapter {
    private ArrayList<CouponBean.DataEntity> mCouponDatas = new ArrayList<>();
    private Context context;

    /**
     * Null until a listener is registered; clicks on the row container are ignored while it is
     * null.
     */
    private onMyItemClickListener itemClickListener = null;

    public void setonMyItemClickListener(AllCouponAdapter.onMyItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface onMyItemClickListener {
        void onMyItemClickClick(View view, int position);
    }

    public AllCouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null; getView then takes the context from the parent view on first use.
     */
    public AllCouponAdapter(ArrayList<CouponBean.DataEntity> mCouponDatas) {
        this.mCouponDatas = mCouponDatas;
    }

    //获取数据集,主要是更新用
    public void setData(List<CouponBean.DataEntity> couponDatas) {
        if (couponDatas != null) {
            // The list is kept by reference, not copied, and must be an ArrayList because of the
            // cast; a null argument is ignored and the current data stays.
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
        // Stores the parent's context so the click handler below has a context to start the
        // activity with, even when the list constructor was used.
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_coupon_descript, null);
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

        CouponBean.DataEntity couponData = mCouponDatas.get(position);
        if (couponData != null) {
            CouponBean.DataEntity.CouponModelEntity couponModel = couponData.getCouponModel();
            holder.mTv_couponMoney.setText("" + couponModel.getName());
            // Amount as float text, e.g. 10 gives "10.0" and 12.5 gives "12.5".
            String s = "" + (float) couponModel.getAmount();
            Float one = (float) couponModel.getAmount();
            // 小数部分为 0 时按整数显示
            if (s.substring(s.indexOf(".") + 1).equals("0")) {
                // Text after the dot is "0" for 10.0, so "10" is shown; a value printed in
                // exponent form such as "1.0E7" leaves "0E7" and takes the other branch.
                holder.tv_money.setText("" + (int) couponModel.getAmount());
            } else {
                // Any other fraction, e.g. 12.5, is shown as the floatValue of
                // StringTools.getFloatTo(one, 2).
                holder.tv_money.setText("" + StringTools.getFloatTo(one, 2).floatValue());
            }

            String startDate = UIUtils.convertData1(couponModel.getStartDate() + "");
            String endDate = UIUtils.convertData1(couponModel.getEndDate() + "");
            holder.tv_startDate.setText(startDate + "-" + endDate);
            // The cast drops the fraction, so a minimum of 99.9 reads "满99元可用".
            holder.tv_minimumPrice.setText("满" + (int) couponModel.getMinimumPrice() + "元可用");
        }
        // Listeners are set on every bind, outside the null check, because a recycled row may
        // still carry handlers for another position; the closure captures the current position.
        holder.to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                // Config.current is shared static state; it is set to 1 before startActivity, so
                // the value is already in place when MainActivity is launched.
                Config.current = 1;
                context.startActivity(intent);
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
