/*
 * Turns OutGoodsBean after-sales records into list rows through BaseQuickAdapter's convert. Each
 * row gets the order sn, a date prefixed with "描述 : ", the trade-apply description, quantity and
 * amount. The pay button's label is then chosen from the record's status and, for the unconfirmed
 * status, its type. isOut sends an asynchronous refund-status request and sets a Button's enabled
 * state, label and width from the server reply.
 */
package com.ObteRa.obtera.adapter;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.OutGoodsBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.DateUtils;
import com.ObteRa.obtera.utils.DisplayUtil;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 退款
 */

public class RefundAdapter extends BaseQuickAdapter<OutGoodsBean,BaseViewHolder> {
    /**
     * layoutResId is the row layout; data is the OutGoodsBean list handed to BaseQuickAdapter.
     */
    public RefundAdapter(int layoutResId, List<OutGoodsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OutGoodsBean item) {
        // The whole row container is disabled here, so the row itself does not take clicks, while
        // the pay button is re-enabled on every bind.
        helper.e(R.id.ll_goods_item).setEnabled(false);
        helper.e(R.id.order_bt_pay).setEnabled(true);
        helper.e(R.id.order_bt_pay, R.drawable.circular_bt_bg);
        helper.a(R.id.order_tv_id,item.getOrder().getSn());
        // The creation timestamp is formatted as year-month-day hour:minute behind the "描述 : "
        // prefix.
        helper.a(R.id.order_tv_date,"描述 : "+ DateUtils.longToString(item.getCreateDate(),"yyyy-MM-dd HH:mm"));
        if( !TextUtils.isEmpty(""+item.getTradeApply().getOrderItem())){

            Picasso.with(UIUtils.getContext()).load("er").error(R.mipmap.dnake_ding).into((ImageView) helper.e(R.id.order_iv_icon));
        }else {

            Picasso.with(UIUtils.getContext()).load("er").error(R.mipmap.dnake_ding).into((ImageView) helper.e(R.id.order_iv_icon));
        }
        // String concatenation turns a null description into the literal text "null".
        helper.a(R.id.order_tv_name,""+item.getTradeApply().getDescription());
        if( ! TextUtils.isEmpty(item.getTradeApply().getDescription()) && item.getTradeApply().getDescription().length()>15){

            helper.a(R.id.order_tv_money,false);

        }
        helper.a(R.id.order_tv_money, "已申请售后");
        helper.f(R.id.order_tv_money,UIUtils.getContext().getResources().getColor(R.color.black_333333));
        helper.a(R.id.order_tv_money,14);
        helper.a(R.id.order_tv_quantity,"x"+item.getOrder().getQuantity());
        // The amount is shown with a yuan sign in front.
        helper.a(R.id.order_tv_total,"￥ "+item.getOrder().getAmount());
        helper.a(R.id.order_tv_total,"￥ "+item.getOrder().getAmount());


        //默认不显示
        helper.a(R.id.order_bt_cancel,false);
        // A switch on a null String throws NullPointerException, so every record must carry a
        // non-null status.
        String str = item.getStatus();
        String text = "";

        LogUtils.i("Infoss","str:  status:"+str);
        switch (str){
            // For "uncomfirm", type "returns" gives "提交单号" and type "refund" gives "退款中"; any
            // other type leaves text empty.
            case "uncomfirm":
                if("returns".equals(item.getType())){
                    text = "提交单号";
                }else if("refund".equals(item.getType())){
                    text = "退款中";
                }
                break;
            case "comfirm"://退货成功
                text = "退货成功";
                break;

            case "transit"://物流中
                text = "物流中";
                break;

            // Unrecognised statuses keep text as "", so the pay button receives an empty label
            // rather than keeping one from a recycled row.
            default:
                break;

        }
        // Runs for every status, including the empty-text case, so the label chosen above always
        // replaces the previous binding's.
        helper.a(R.id.order_bt_pay, text);
    }

    /**
     * 是否可以申请退款
     * @param sn
     * @param bt_pay
     */
    private void isOut(String sn, final Button bt_pay) {
        String url = "https://www.mall.example/app/refunds/isRefunds.jhtml?sn="+sn;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<CheckLogin>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(final CheckLogin result) {
                        String type = result.getMessage().getType();
                        if("success".equals(type)){
                            boolean isboolean = Boolean.parseBoolean(result.getData());
                            if(isboolean){ //有退款
                                bt_pay.setEnabled(false);
                                bt_pay.setText("已申请售后");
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
