/*
 * Binds each order entry into a BaseQuickAdapter row: order number, creation time as "yyyy-MM-dd
 * HH:mm", a Picasso thumbnail or a default drawable, name, unit price, quantity, totals and
 * points. The first final status description picks the paid layout. When it matches "提醒发货" or
 * "待发货", the row shows a pickup code and isOut asks the refund endpoint whether after-sales was
 * already requested. Rows are recycled, so convert resets enabled state and the button tag before
 * binding. isOut uses that tag to drop replies meant for an earlier binding.
 */
package com.ObteRa.obtera.adapter;

import android.text.TextUtils;
import android.util.Log;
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

public class SendGoodsAdapter extends BaseQuickAdapter<MyOrderBean.DataEntity.ContentEntity, BaseViewHolder> {
    public SendGoodsAdapter(int layoutResId, List<MyOrderBean.DataEntity.ContentEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyOrderBean.DataEntity.ContentEntity item) {
        // Reset first, because a recycled row may still carry the disabled state set by the paid
        // branch for an earlier item.
        helper.e(R.id.ll_goods_item).setEnabled(true);
        helper.e(R.id.order_bt_pay).setEnabled(true);
        // Clearing the tag makes any isOut reply still pending from this row's earlier binding
        // fail its tag check and be ignored.
        helper.e(R.id.bt_applyForAfterSales).setTag(R.id.bt_applyForAfterSales, null);

        helper.e(R.id.order_bt_pay, R.drawable.circular_bt_bg);
        helper.a(R.id.order_tv_id, item.getOrder().getSn());
        helper.a(R.id.order_tv_date, "" + DateUtils.longToString(item.getCreateDate(), "yyyy-MM-dd HH:mm"));

        if(!TextUtils.isEmpty(item.getPreThumbnail())){
            Picasso.with(UIUtils.getContext()).load(item.getPreThumbnail()).into((ImageView) helper.e(R.id.order_iv_icon));
        } else {
            helper.e(R.id.order_iv_icon, R.drawable.defaltshop);
        }
        helper.a(R.id.order_tv_name, item.getName());
        helper.a(R.id.order_tv_money, "￥ " + UIUtils.afterTwo(item.getPrice()));
        helper.a(R.id.order_tv_quantity, "x" + item.getOrder().getQuantity());
        helper.a(R.id.order_tv_total, "" + item.getOrder().getAmount());
        helper.a(R.id.total_price,""+item.getOrder().getAmount());
        // Expects at least one final status entry; get(0) on an empty list throws, so such an item
        // cannot be bound.
        String orderDesc = item.getFinalOrderStatus().get(0).getDesc();
        // A nonzero point value shows the points row, with the cast dropping any fraction; zero
        // hides it.
        if (item.getOrder().getPoint() != 0) {
            helper.a(R.id.s_point,""+(int)item.getOrder().getPoint());
            helper.a(R.id.jifen_ll, true);
        }else {
            helper.a(R.id.jifen_ll, false);
        }

        helper.a(R.id.shop_count,"共"+item.getOrder().getQuantity()+"件商品 ");
        
        Log.i("Infoss", "SendGoodsAdapter:" + orderDesc);
        // The first test calls contains on the literal, so it is true whenever orderDesc is a
        // substring of "提醒发货", not only on an exact match; the second test needs equality.
        if ("提醒发货".contains(orderDesc) || "待发货".equals(orderDesc)) {
            helper.a(R.id.tv_staus, "已付款");
            helper.e(R.id.order_bt_pay).setEnabled(true);
            helper.a(R.id.bt_applyForAfterSales, true);
            helper.f(R.id.bt_applyForAfterSales, UIUtils.getContext().getResources().getColor(R.color.tv_back));
            helper.e(R.id.bt_applyForAfterSales, R.drawable.icon_bgn_80_b998);
            helper.a(R.id.code_fetch_goods_textView,true);
            helper.a(R.id.code_fetch_goods_textView,"取货码:"+item.getSn());
            // The query uses the order's sn, while the pickup-code line shows the item's own sn.
            isOut(item.getOrder().getSn(),(Button) helper.e(R.id.bt_applyForAfterSales));

            helper.a(R.id.order_bt_cancel, false);
            // This overrides the enable at the start of the branch, so the pay button ends
            // disabled for paid rows.
            helper.e(R.id.order_bt_pay).setEnabled(false);
            helper.a(R.id.order_bt_pay, "提醒发货");
            helper.f(R.id.order_bt_pay, UIUtils.getContext().getResources().getColor(R.color.dd42));
            helper.e(R.id.order_bt_pay, R.drawable.icon_bgn_80_dd42);
        }

    }


    /**
     * Puts the button into the default "申请售后" state at 60dp and tags it with sn, then queries the
     * refund endpoint; on error or a non-success message type that default stays.
     */
    private void isOut(final String sn,final Button bt_pay) {
        bt_pay.setTag(R.id.bt_applyForAfterSales, sn);
        bt_pay.setEnabled(true);
        bt_pay.setText("申请售后");
        bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(),60));
        OkHttpClientManager.getAsyn("https://www.shop.example/app/refunds/isRefunds.jhtml?sn=" + sn, new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(CheckLogin response) {
                // Identity comparison: the reply applies only if the button still carries this
                // very sn String, so a recycled or cleared button is left alone.
                if (bt_pay.getTag(R.id.bt_applyForAfterSales) != sn) {
                    return;
                }
                if ("success".equals(response.getMessage().getType())) {
                    // parseBoolean is true only for "true" in any case; any other data, null
                    // included, restores the default. An existing request disables the button and
                    // widens it to 80dp for the longer label.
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
