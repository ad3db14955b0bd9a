/*
 * Binds one order line item into a list row: convert fills the order number, creation time,
 * thumbnail, name, price, quantity, totals and points, then picks a status branch from the first
 * final-status description to set the status label and the two action buttons. For shipped orders
 * and orders awaiting shipment it calls isOut. isOut resets the after-sales button, then asks the
 * server whether a refund was already requested and updates the button when the reply arrives. The
 * order number stored as the button's tag at the start of each bind lets isOut drop replies meant
 * for a row that has since been rebound.
 */
package com.ObteRa.obtera.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.CommonUtils;
import com.ObteRa.obtera.utils.DateUtils;
import com.ObteRa.obtera.utils.DisplayUtil;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Description: 订单adapter
 */


public class OrderAdapter extends BaseQuickAdapter<MyOrderBean.DataEntity.ContentEntity, BaseViewHolder> {


    /**
     * Passes the row layout and the backing list straight to BaseQuickAdapter, which calls convert
     * for each row it binds.
     */
    public OrderAdapter(int layoutResId, List<MyOrderBean.DataEntity.ContentEntity>
            contentEntities) {
        super(layoutResId, contentEntities);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyOrderBean.DataEntity.ContentEntity item) {
        //恢复条目初始状态
        helper.e(R.id.ll_goods_item).setEnabled(true);
        helper.e(R.id.order_bt_pay).setEnabled(true);
        helper.e(R.id.order_bt_pay, R.drawable.circular_bt_bg);
        // The tag key is the button's own id and the value is this item's order number; isOut's
        // callback compares against it. Setting it on every bind, not only when isOut runs, means
        // a pending reply for the order this recycled view showed before no longer matches and is
        // ignored.
        helper.e(R.id.bt_applyForAfterSales).setTag(R.id.bt_applyForAfterSales, item.getOrder().getSn());
        //订单号
        helper.a(R.id.order_tv_id, item.getOrder().getSn());
         //下单日期
        helper.a(R.id.order_tv_date, DateUtils.longToString(item.getCreateDate(), "yyyy-MM-dd " +
               "HH:mm"));

        //商品图标
        if (!TextUtils.isEmpty(item.getPreThumbnail())) {
            // Picasso loads the thumbnail URL asynchronously into the icon view; TextUtils.isEmpty
            // is true for both null and empty, so either case uses the defaltshop drawable
            // instead.
            Picasso.with(UIUtils.getContext()).load(item.getPreThumbnail()).into((ImageView) helper
                    .e(R.id.order_iv_icon));
        } else {
            helper.e(R.id.order_iv_icon, R.drawable.defaltshop);
        }
        //商品名字
        helper.a(R.id.order_tv_name, item.getName());

        //价格
        helper.a(R.id.order_tv_money, "￥ " + UIUtils.afterTwo(item.getPrice()));
        //数量
        helper.a(R.id.order_tv_quantity, "x" + item.getOrder().getQuantity());
        //总价
        helper.a(R.id.order_tv_total, item.getOrder().getAmount() + "");
        // The order amount goes to both total views as plain concatenated text, while the unit
        // price above is passed through UIUtils.afterTwo first.
        helper.a(R.id.total_price, item.getOrder().getAmount() + "");
        //get订单状态
        String desc = item.getFinalOrderStatus().get(0).getDesc();
        // Only the first entry of the final status list drives the branches below, so an empty
        // list makes get(0) throw IndexOutOfBoundsException. A nonzero point value is written to
        // s_point with true for jifen_ll, and zero gives jifen_ll false.
        if (item.getOrder().getPoint() !=0){
            helper.a(R.id.s_point,(int) item.getOrder().getPoint()+"");
            helper.a(R.id.jifen_ll,true);
        }else {
            helper.a(R.id.jifen_ll,false);
        }
        //商品件数
        helper.a(R.id.shop_count, "共" + item.getOrder().getQuantity() + "件商品 ");

        // Logs every row's status description at info level under the tag Infoss.
        Log.i("Infoss", "desc:" + desc);
        // The branches compare desc with fixed status strings; a desc matching none of them leaves
        // the status label and buttons as the recycled view last had them, apart from the reset at
        // the top.
        if ("去付款".equals(desc)) {
            helper.a(R.id.tv_staus, "未付款");
            helper.a(R.id.order_tv_day, false);

            helper.a(R.id.order_bt_cancel, "取消");
            helper.a(R.id.order_bt_cancel, true);
            helper.f(R.id.order_bt_cancel, UIUtils.getContext().getResources().getColor(R
                    .color.tv_back));
            helper.e(R.id.order_bt_cancel,R.drawable.icon_bgn_80_b998);

            helper.a(R.id.bt_applyForAfterSales,false);
            helper.a(R.id.code_fetch_goods_textView,false);


            helper.e(R.id.order_bt_pay).setEnabled(true);
            helper.a(R.id.order_bt_pay, true);
            helper.a(R.id.order_bt_pay, "去付款");
            helper.f(R.id.order_bt_pay, UIUtils.getContext().getResources().getColor(R.color
                    .dd42));
            helper.e(R.id.order_bt_pay, R.drawable.icon_bgn_80_dd42);

        } else if ("确认收货".equals(desc)) {

            // The day count comes from CommonUtils.getDay applied to the creation time. The pickup
            // code uses the item's own sn rather than the order's sn.
            helper.a(R.id.tv_staus, "已发货");

            helper.a(R.id.order_tv_day, CommonUtils.getDay(item.getCreateDate()) + "天后将自动确认收货 ");
            helper.a(R.id.order_bt_cancel, "物流动态");
            helper.a(R.id.order_bt_cancel, true);
            helper.a(R.id.order_tv_day, true);
            helper.f(R.id.order_bt_cancel, UIUtils.getContext().getResources().getColor(R
                    .color.tv_back));
            helper.e(R.id.order_bt_cancel,R.drawable.icon_bgn_80_b998);

            helper.a(R.id.code_fetch_goods_textView,true);
            helper.a(R.id.code_fetch_goods_textView,"取货码:"+item.getSn());
            helper.a(R.id.bt_applyForAfterSales,true);
            helper.f(R.id.bt_applyForAfterSales, UIUtils.getContext().getResources().getColor(R
                    .color.tv_back));
            helper.e(R.id.bt_applyForAfterSales,R.drawable.icon_bgn_80_b998);
            // isOut immediately sets this button's text, enabled state and width to the
            // not-yet-applied defaults, and the server reply may change them later.
            isOut(item.getOrder().getSn(), (Button) helper.e(R.id.bt_applyForAfterSales));

            helper.e(R.id.order_bt_pay).setEnabled(true);
            helper.e(R.id.order_bt_pay).setVisibility(View.VISIBLE);
            helper.a(R.id.order_bt_pay, "确认收货");
            helper.f(R.id.order_bt_pay, UIUtils.getContext().getResources().getColor(R.color
                    .dd42));
            helper.e(R.id.order_bt_pay, R.drawable.icon_bgn_80_dd42);

        } else if ("申请售后".equals(desc) || "已完成".equals(desc)) {
            // Both 申请售后 and 已完成 map to the same completed layout with 评价 and 客服 labels, and no
            // refund check is made.
            helper.a(R.id.tv_staus, "交易成功");
            helper.a(R.id.order_tv_day, false);
            helper.a(R.id.bt_applyForAfterSales,false);
            helper.a(R.id.code_fetch_goods_textView,false);

            helper.a(R.id.order_bt_cancel, true);
            helper.a(R.id.order_bt_cancel, "评价");
            helper.f(R.id.order_bt_cancel, UIUtils.getContext().getResources().getColor(R
                    .color.tv_back));
            helper.e(R.id.order_bt_cancel,R.drawable.icon_bgn_80_b998);

            helper.a(R.id.order_bt_pay, true);
            helper.a(R.id.order_bt_pay, "客服");
            helper.e(R.id.order_bt_pay).setEnabled(true);
            helper.f(R.id.order_bt_pay, UIUtils.getContext().getResources().getColor(R.color
                    .dd42));
            helper.e(R.id.order_bt_pay, R.drawable.icon_bgn_80_dd42);

        } else if ("已取消".equals(desc)) {

            // Cancelled orders get a disabled pay button whose label is desc itself, drawn in
            // white on the icon_bgf_r72_b99 background.
            helper.a(R.id.tv_staus, "交易关闭");
            helper.a(R.id.order_tv_day, false);
            helper.a(R.id.bt_applyForAfterSales,false);
            helper.a(R.id.code_fetch_goods_textView,false);

            helper.e(R.id.order_bt_pay).setEnabled(false);
            helper.a(R.id.order_bt_pay, desc);
            helper.f(R.id.order_bt_pay, UIUtils.getContext().getResources().getColor(R.color
                    .white));
            helper.e(R.id.order_bt_pay, R.drawable.icon_bgf_r72_b99);

            helper.a(R.id.order_bt_cancel, false);


        } else if ("提醒发货".contains(desc)||"待发货".equals(desc)) {

            // In this branch the pay button is enabled here and disabled again further down, so it
            // ends disabled with the 提醒发货 label.
            helper.e(R.id.order_bt_pay).setEnabled(true);
            helper.a(R.id.tv_staus, "已付款");
            helper.a(R.id.order_tv_day, false);

            helper.a(R.id.bt_applyForAfterSales, true);
            helper.a(R.id.code_fetch_goods_textView,false);

            helper.a(R.id.bt_applyForAfterSales, false);
            // A refund check runs for this order too, so the after-sales button takes the default
            // text and width from isOut and then whatever the reply sets.
            isOut(item.getOrder().getSn(), (Button) helper.e(R.id.bt_applyForAfterSales));

            helper.a(R.id.order_bt_cancel, false);

            helper.e(R.id.order_bt_pay).setEnabled(false);
            helper.a(R.id.order_bt_pay, "提醒发货");
            helper.f(R.id.order_bt_pay, UIUtils.getContext().getResources().getColor(R.color
                    .dd42));
            helper.e(R.id.order_bt_pay, R.drawable.icon_bgn_80_dd42);
        }else if ("待退货".equals(desc)){
            // 待退货 rows pass false for both button ids and the pickup code view, and make no refund
            // request.
            helper.a(R.id.tv_staus, "待退货");
            helper.a(R.id.order_tv_day, false);
            helper.a(R.id.code_fetch_goods_textView,false);
            helper.a(R.id.bt_applyForAfterSales,false);

            helper.a(R.id.order_bt_pay, "待退货");
            helper.a(R.id.order_bt_cancel, false);
            helper.a(R.id.order_bt_pay, false);
        }
    }

    //查询订单是否已申请售后
    private void isOut(String sn, final Button bt_pay) {
        // The default state is set synchronously so a recycled button never shows the previous
        // order's result while the request is pending. The 60dp width is converted to pixels for
        // the screen density.
        bt_pay.setEnabled(true);
        bt_pay.setText("申请售后");
        bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(),60));


        // onError is empty, so a failed request leaves the button in the default state set above.
        OkHttpClientManager.getAsyn("https://www.shop.example/app/refunds/isRefunds.jhtml?sn=" + sn, new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(CheckLogin response) {
                // Returns early when the tag no longer equals this sn, meaning the row was rebound
                // to another order while the request was in flight.
                if (!TextUtils.equals(sn, (CharSequence) bt_pay.getTag(R.id.bt_applyForAfterSales))) {
                    return;
                }
                // Only a message type of success is acted on. Boolean.parseBoolean returns true
                // only for the text true, ignoring case, so null or any other data takes the else
                // path.
                if ("success".equals(response.getMessage().getType())) {
                    boolean out = Boolean.parseBoolean(response.getData());
                    if (out) {
                        bt_pay.setEnabled(false);
                        bt_pay.setText("已申请售后");
                        // The button is widened to 80dp for the five-character 已申请售后 label. The
                        // else path restores 60dp.
                        bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(),80));
                    } else {
                        bt_pay.setEnabled(true);
                        bt_pay.setText("申请售后");
                        bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(),60));
                    }
                }
            }
        });
    }
}
