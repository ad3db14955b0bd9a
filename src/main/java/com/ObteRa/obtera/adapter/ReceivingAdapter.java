/*
 * Turns each MyOrderBean content entry into a list row through BaseQuickAdapter's convert
 * callback, handing the order's sn, formatted creation date, thumbnail, name, price, quantity,
 * amount and points to the row's views. When the first final-status description is "确认收货" or
 * "待退货", convert also sets up the shipped-state controls and calls isOut. isOut first puts the
 * after-sales button into its default state and tags it with the order sn. It then sends an
 * asynchronous refund check to the mall server. The reply is applied only if the button still
 * carries that same sn tag, so a late reply for a row that has since been rebound to another order
 * is dropped.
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
 * 已发货
 */

public class    ReceivingAdapter extends BaseQuickAdapter<MyOrderBean.DataEntity.ContentEntity,BaseViewHolder> {

    /**
     * layoutResId is the row layout inflated for every entry; data is the backing list handed to
     * BaseQuickAdapter.
     */
    public ReceivingAdapter(int layoutResId, List<MyOrderBean.DataEntity.ContentEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyOrderBean.DataEntity.ContentEntity item) {
        //父条目启用
        helper.e(R.id.ll_goods_item).setEnabled(true);
        // Rows are recycled, so the pay button's enabled state is reset on each bind before any
        // status-specific setup.
        helper.e(R.id.order_bt_pay).setEnabled(true);
        helper.e(R.id.order_bt_pay, R.drawable.circular_bt_bg);

        helper.a(R.id.order_tv_id,item.getOrder().getSn());
        // createDate is a long timestamp formatted as year-month-day hour:minute; the leading
        // empty string makes the argument a String.
        helper.a(R.id.order_tv_date,""+DateUtils.longToString(item.getCreateDate(),"yyyy-MM-dd HH:mm"));

        // TextUtils.isEmpty is true for both null and "", so a missing thumbnail URL falls back to
        // the bundled defaltshop drawable instead of calling Picasso.
        if(!TextUtils.isEmpty(item.getPreThumbnail())){
            Picasso.with(UIUtils.getContext()).load(item.getPreThumbnail()).into((ImageView) helper.e(R.id.order_iv_icon));
        }else {
            helper.e(R.id.order_iv_icon,  R.drawable.defaltshop);
        }
        helper.a(R.id.order_tv_name,item.getName());
        helper.a(R.id.order_tv_money, "￥ " + UIUtils.afterTwo(item.getPrice()));
        helper.a(R.id.order_tv_quantity,"x"+item.getOrder().getQuantity());
        helper.a(R.id.order_tv_total,""+item.getOrder().getAmount());
        helper.a(R.id.total_price,""+item.getOrder().getAmount());

        //状态
        String descStr = item.getFinalOrderStatus().get(0).getDesc();
        //判断有无积分可用
        if(item.getOrder().getPoint()!=0){
            // The point value is cast to int, so any fractional part is dropped before it is
            // shown; a point of exactly 0 takes the else branch instead.
            helper.a(R.id.s_point,""+(int) item.getOrder().getPoint());
            helper.a(R.id.jifen_ll,true);
        }else{
            helper.a(R.id.jifen_ll,false);
        }


        //商品件数
        helper.a(R.id.shop_count,"共"+item.getOrder().getQuantity()+"件商品 ");

        // descStr came from element 0 of finalOrderStatus, so every item must carry at least one
        // final status; an empty list throws IndexOutOfBoundsException before this point.
        Log.i("Infoss", "ReceivingAdapter:"+descStr);
        // Only these two descriptions configure the shipped-state controls; for any other
        // description convert ends without touching the buttons, day counter or pickup code below.
        if("确认收货".equals(descStr)||"待退货".equals(descStr)){
            helper.a(R.id.tv_staus,"已发货");

            // The day count comes from CommonUtils.getDay on the creation timestamp and is
            // followed by the auto-confirm wording.
            helper.a(R.id.order_tv_day, CommonUtils.getDay(item.getCreateDate())+"天后将自动确认收货 ");
            helper.a(R.id.order_bt_cancel,"物流动态");
            helper.a(R.id.order_bt_cancel,true);
            helper.f(R.id.order_bt_cancel, UIUtils.getContext().getResources().getColor(R.color.tv_back));
            helper.e(R.id.order_bt_cancel,R.drawable.icon_bgn_80_b998);

            helper.a(R.id.order_tv_day,true);
            helper.a(R.id.code_fetch_goods_textView,true);

            helper.a(R.id.code_fetch_goods_textView, "取货码:"+item.getSn());
            // The refund check runs asynchronously, so the after-sales button first shows isOut's
            // default state and may change later when the reply arrives.
            isOut(item.getOrder().getSn(), (Button) helper.e(R.id.bt_applyForAfterSales));


            helper.e(R.id.order_bt_pay).setEnabled(true);
            helper.e(R.id.order_bt_pay).setVisibility(View.VISIBLE);
            helper.a(R.id.bt_applyForAfterSales,true);
            helper.f(R.id.bt_applyForAfterSales, UIUtils.getContext().getResources().getColor(R.color.tv_back));
            helper.e(R.id.bt_applyForAfterSales,R.drawable.icon_bgn_80_b998);
            // The pay button is relabelled "确认收货" here, after being re-enabled and made visible
            // just above.
            helper.a(R.id.order_bt_pay,"确认收货");
            helper.f(R.id.order_bt_pay,UIUtils.getContext().getResources().getColor(R.color.dd42));
            helper.e(R.id.order_bt_pay,R.drawable.icon_bgn_80_dd42);

        }
    }

    /**
     * 是否可以申请退款
     * @param sn
     * @param bt_pay
     */
    private void isOut(final String sn, final Button bt_pay) {
        // The order sn is appended directly as the sn query parameter of the refund-status
        // endpoint.
        String url = "https://www.mall.example/app/refunds/isRefunds.jhtml?sn="+sn;
        // The tag is keyed by the after-sales button's id and holds this exact sn String object;
        // onResponse compares against it to detect rebinding.
        bt_pay.setTag(R.id.bt_applyForAfterSales, sn);
        // Setting the default state before the request keeps a recycled button from showing a
        // previous order's result while the reply is pending.
        bt_pay.setEnabled(true);
        bt_pay.setText("申请售后");
        bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(),60));
        // On error nothing happens, so the button keeps the default state set above.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<CheckLogin>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(final CheckLogin result) {
                        // This is a reference comparison: if convert has since called isOut for
                        // another order on the same button, the tag holds a different String and
                        // this older response returns without changing anything.
                        if (bt_pay.getTag(R.id.bt_applyForAfterSales) != sn) {
                            return;
                        }
                        String type = result.getMessage().getType();
                        // Any message type other than "success" leaves the button in the default
                        // state set before the request.
                        if("success".equals(type)){
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // null or any other data yields false and the enabled "申请售后" state.
                            boolean isboolean = Boolean.parseBoolean(result.getData());
                            if(isboolean){ //有退款
                                bt_pay.setEnabled(false);
                                bt_pay.setText("已申请售后");
                                // The longer "已申请售后" label gets an 80dp width, against 60dp for
                                // the default label.
                                bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(),80));
                            }else{
                                bt_pay.setEnabled(true);
                                bt_pay.setText("申请售后");
                                bt_pay.setWidth(DisplayUtil.dp2px(UIUtils.getContext(),60));
                            }
                        }
                    }
                }
        );
    }
}
