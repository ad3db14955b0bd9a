/*
 * Lists the goods of one order. getData fetches the member's order list one page at a time and
 * keeps entries whose order sn equals the OrderGoodsItmeSN extra, and addGoods adds a row for each
 * match. Paging continues while matches keep appearing or none has been found yet. When opened
 * from the 评价 button, each row opens AppraiseActivity for that item.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

/**
 * 订单的商品: 列出订单号为 OrderGoodsItmeSN 的订单里的商品;
 * 从"评价"按钮进来时, 点商品去评价该商品
 */
public class OrderGoodsItme extends BaseActivity {
    private ImageView mBack;
    private LinearLayout mLl_goods;
    private String mSn;
    /** 点击的按钮文字, 如 评价、参团详情; 点条目本身时为空 */
    private String mType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_goods_itme);
        mBack = (ImageView) findViewById(R.id.iv_base_back);
        mLl_goods = (LinearLayout) findViewById(R.id.orderGoods_ll_goods);
        mSn = getIntent().getStringExtra("OrderGoodsItmeSN");
        mType = getIntent().getStringExtra("OrderGoodsItmeType");
        TextView title = (TextView) findViewById(R.id.tv_base_title);
        // The title follows mType, so any button other than 评价 shows the details title.
        title.setText("评价".equals(mType) ? "选择要评价的商品" : "商品详情");
    }

    @Override
    protected void initData() {
        getData(1);
    }

    @Override
    protected void initEvent() {
        mBack.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        if (v.getId() == R.id.iv_base_back) {
            finish();
        }
    }

    /**
     * 在全部订单里一页页找这个订单的商品(同一订单的商品排在一起)
     */
    private void getData(final int page) {
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/order/list.jhtml?type=&pageNumber=" + page, new OkHttpClientManager.ResultCallback<MyOrderBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(UIUtils.getContext(), "服务器出错");
            }

            @Override
            public void onResponse(MyOrderBean response) {
                if (response == null || response.getData() == null) {
                    return;
                }
                boolean found = false;
                // Each content entry is one item, so several entries can share an order sn.
                for (MyOrderBean.DataEntity.ContentEntity entity : response.getData().getContent()) {
                    if (entity.getOrder().getSn().equals(mSn)) {
                        addGoods(entity);
                        found = true;
                    }
                }
                // Example with 5 pages and the order on page 2: page 2 matches, so page 3 is
                // fetched. Page 3 has no match but rows exist, so paging stops. With no match
                // anywhere, it walks to the last page and then shows the not-found toast.
                if (page < response.getData().getTotalPages() && (found || mLl_goods.getChildCount() == 0)) {
                    getData(page + 1);
                } else if (mLl_goods.getChildCount() == 0) {
                    ToastUtils.showShort(UIUtils.getContext(), "没有找到该订单");
                }
            }
        });
    }

    private void addGoods(final MyOrderBean.DataEntity.ContentEntity entity) {
        View row = View.inflate(this, R.layout.rog_lv_itme, null);
        LoadImageUtil.getInstance().load(entity.getPreThumbnail(), (ImageView) row.findViewById(R.id.rog_lv_iv_icon));
        ((TextView) row.findViewById(R.id.rog_lv_tv_name)).setText(entity.getName());
        ((TextView) row.findViewById(R.id.rog_lv_tv_money)).setText("￥ " + UIUtils.afterTwo(entity.getPrice()));
        ((TextView) row.findViewById(R.id.rog_lv_tv_number)).setText(mSn);
        ((TextView) row.findViewById(R.id.rog_lv_tv_quantity)).setText("x" + entity.getOrder().getQuantity());
        if ("评价".equals(mType)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderGoodsItme.this, AppraiseActivity.class);
                    // The item's entity id is passed as a string, along with its thumbnail for the
                    // appraisal screen.
                    intent.putExtra("goodsID", entity.getId() + "");
                    intent.putExtra("goodsPicture", entity.getPreThumbnail());
                    startActivity(intent);
                }
            });
        }
        mLl_goods.addView(row);
    }
}
