/*
 * Binds order entries into a BaseQuickAdapter list: order number, a date line prefixed "描述 : ",
 * thumbnail, name, unit price, quantity and a "￥ " total. The first final status description
 * selects the button layout. "申请售后" or "已完成" gets the "评价" and "客服" buttons, while "已取消" disables
 * the pay button and labels it with the status. Any other status runs only the resets at the top
 * of convert, so the remaining button state comes from the row's earlier binding.
 */
package com.ObteRa.obtera.adapter;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.DateUtils;
import com.ObteRa.obtera.utils.DisplayUtil;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WaitEvalutionAdapter extends BaseQuickAdapter<MyOrderBean.DataEntity.ContentEntity, BaseViewHolder> {
    public WaitEvalutionAdapter(int layoutResId, List<MyOrderBean.DataEntity.ContentEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyOrderBean.DataEntity.ContentEntity item) {
        // Re-enable before branching, because the cancelled branch disables the pay button and
        // rows are recycled.
        helper.e(R.id.ll_goods_item).setEnabled(true);
        helper.e(R.id.order_bt_pay).setEnabled(true);

        helper.e(R.id.order_bt_pay, R.drawable.circular_bt_bg);
        helper.a(R.id.order_tv_id, item.getOrder().getSn());
        helper.a(R.id.order_tv_date, "描述 : " + DateUtils.longToString(item.getCreateDate(), "yyyy-MM-dd HH:mm"));

        if(!TextUtils.isEmpty(item.getPreThumbnail())){
            Picasso.with(UIUtils.getContext()).load(item.getPreThumbnail()).into((ImageView) helper.e(R.id.order_iv_icon));
        } else {
            Picasso.with(UIUtils.getContext()).load("er").into((ImageView) helper.e(R.id.order_iv_icon));
        }
        helper.a(R.id.order_tv_name, item.getName());
        helper.a(R.id.order_tv_money, "￥ " + UIUtils.afterTwo(item.getPrice()));
        helper.a(R.id.order_tv_quantity, "x" + item.getOrder().getQuantity());
        helper.a(R.id.order_tv_total, "￥ " + item.getOrder().getAmount());

        // get(0) requires a non-empty status list; an empty one throws.
        String orderDesc = item.getFinalOrderStatus().get(0).getDesc();

        // Both tests are exact equality, unlike the containment test in SendGoodsAdapter.
        if ("申请售后".equals(orderDesc) || "已完成".equals(orderDesc)) {
            helper.a(R.id.order_tv_day, false);
            helper.a(R.id.bt_applyForAfterSales, false);
            helper.a(R.id.order_bt_cancel, true);
            helper.f(R.id.order_bt_cancel, UIUtils.getContext().getResources().getColor(R.color.tv_back));
            helper.e(R.id.order_bt_cancel, R.drawable.icon_bgn_80_b998);
            helper.a(R.id.order_bt_cancel, "评价");

            helper.a(R.id.order_bt_pay, true);

            helper.a(R.id.order_bt_pay, "客服");
            helper.e(R.id.order_bt_pay).setEnabled(true);
            helper.f(R.id.order_bt_pay, UIUtils.getContext().getResources().getColor(R.color.dd42));
            helper.e(R.id.order_bt_pay, R.drawable.icon_bgn_80_dd42);
        } else if ("已取消".equals(orderDesc)) {
            helper.a(R.id.bt_applyForAfterSales, false);
            helper.e(R.id.order_bt_pay).setEnabled(false);
            // The pay button shows the status text itself and stays disabled, so it cannot be
            // tapped.
            helper.a(R.id.order_bt_pay, orderDesc);
            helper.e(R.id.order_bt_pay, R.drawable.icon_bgf_r72_b99);
            helper.f(R.id.order_bt_pay, UIUtils.getContext().getResources().getColor(R.color.white));
            helper.a(R.id.order_bt_cancel, false);
        }
    }



    /**
     * Queries the refund endpoint for sn and, on a success message, sets the button to the
     * requested or default state; parseBoolean treats anything but "true" in any case as false.
     * Unlike the SendGoodsAdapter version, it sets and checks no tag, so the reply updates
     * whatever item the button shows by then; nothing changes before the request or on error.
     */
    private void isOut(String sn,final Button bt_pay) {
        OkHttpClientManager.getAsyn("https://www.shop.example/app/refunds/isRefunds.jhtml?sn=" + sn, new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(CheckLogin response) {
                if ("success".equals(response.getMessage().getType())) {
                    if (Boolean.parseBoolean(response.getData())) {
                        bt_pay.setEnabled(false);
                        bt_pay.setText("已申请售后");
                        bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(), 80));
                    } else {
                        bt_pay.setEnabled(true);
                        bt_pay.setText("申请售后");
                        bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(), 60));
                    }
                }
            }
        });
    }



}
