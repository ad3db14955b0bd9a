/*
 * Binds CouponEntity items for a BaseQuickAdapter, passing the amount, receive count, formatted
 * date range and minimum-spend label to the helper keyed by view id. It also logs both raw dates
 * on each bind.
 */
package com.ObteRa.obtera.adapter;

import android.util.Log;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.CouponEntity;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CouponAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {
    public CouponAdapter(int layoutResId, List<CouponEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponEntity item) {
        Log.i("Infoss", "convert:" + item.getStartDate() + "  en:" + item.getEndDate());
        helper.a(R.id.tv_money, item.getAmount() + "");
        String startDate = UIUtils.convertData1(item.getStartDate() + "");
        String endDate = UIUtils.convertData1(item.getEndDate() + "");
        helper.a(R.id.count, item.getReceiveTimes() + "");
        // Both dates go through UIUtils.convertData1 as strings and are joined with "-".
        helper.a(R.id.tv_endDate_coupon, startDate + "-" + endDate);
        helper.a(R.id.canUseTextView, "满" + item.getMinimumPrice() + "元可用");
    }

}
