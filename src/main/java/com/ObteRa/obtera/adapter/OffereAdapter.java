/*
 * Shows the user's group-buy orders as list rows: each row gets the order's thumbnail through
 * Picasso, or a default drawable when none is set, its name, the fixed status text "参团中" and the
 * button text "参团详情", plus fixed boolean flags for the points, count, day and time views.
 */
package com.ObteRa.obtera.adapter;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.DisplayUtil;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OffereAdapter extends BaseQuickAdapter<MyOrderBean.DataEntity.ContentEntity, BaseViewHolder> {

    public OffereAdapter(int layoutResId, List<MyOrderBean.DataEntity.ContentEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean.DataEntity.ContentEntity item) {
        helper.a(R.id.jifen_ll, false);
        helper.a(R.id.shop_count, false);
        helper.a(R.id.order_tv_day, true);
        helper.a(R.id.order_time, true);

        // A null or empty thumbnail address skips Picasso and passes R.drawable.defaltshop for the
        // icon view instead.
        if (!TextUtils.isEmpty(item.getPreThumbnail())) {
            Picasso.with(UIUtils.getContext()).load(item.getPreThumbnail()).into(((ImageView) helper.e(R.id.order_iv_icon)));
        } else {
            helper.e(R.id.order_iv_icon, R.drawable.defaltshop);
        }
        //商品名称
        helper.a(R.id.order_tv_name, item.getName());

        helper.b(R.id.order_bt_cancel);
        helper.a(R.id.tv_staus, "参团中");
        helper.a(R.id.order_bt_cancel, false);
        helper.a(R.id.order_bt_pay, "参团详情");
    }

    // asks the server whether an after-sale request exists for the order and updates the button
    private void isOut(String sn, final Button bt_pay) {
        OkHttpClientManager.getAsyn("https://api.shop.example/app/refunds/isRefunds.jhtml?sn=" + sn,
                new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(CheckLogin login) {
                // Only a reply whose message type is "success" changes the button; a failed
                // request or any other type leaves it as it was.
                if ("success".equals(login.getMessage().getType())) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so null
                    // or any other data counts as no request: the button is enabled, labelled
                    // "申请售后" and 60 dp wide, while true disables it with "已申请售后" at 80 dp.
                    if (Boolean.parseBoolean(login.getData())) {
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
