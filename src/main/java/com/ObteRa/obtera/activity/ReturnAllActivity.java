/*
 * Handles a return-refund step selected by the ReturnSelector extra. A value of 0 shows the
 * ship-goods-back form, 1 shows the refunding view, and any other value leaves both layouts as the
 * layout file sets them. In the ship-back case, initView builds a PopupWindow and starts an async
 * fetch of courier companies into mData, which MyAdapter lists inside the popup. Picking a row
 * fills the label and mLogisticsID; the submit button then posts the refund id, courier id and
 * tracking number, and finishes on success.
 */
package com.ObteRa.obtera.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CauseBean;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退货退款
 */
public class ReturnAllActivity extends BaseActivity {

    private ListView mLv;
    /**
     * Courier list from the server; it is null until the fetch succeeds, and MyAdapter treats null
     * as empty.
     */
    private List<CauseBean.DataEntity.DataEntitys> mData;
    /**
     * Set only by a popup row click and submitted as expressId.
     */
    private int mLogisticsID;
    private ImageView mBack;
    private String mSn;
    private PopupWindow mPopup;
    private View mPop;
    private TextView mPopup_tv;
    private RelativeLayout mRl_popup;
    /**
     * Which layout to show, taken from ReturnSelector with a default of 0.
     */
    private int mSelector;
    private EditText mEt_number;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_retunrall);

        mBack = (ImageView) findViewById(R.id.iv_base_back);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_base_title);

        mRl_popup = (RelativeLayout) findViewById(R.id.ra_rl_popup);
        mPopup_tv = (TextView) findViewById(R.id.ra_rl_popup_tv);

        mEt_number = (EditText) findViewById(R.id.ra_et_number);

        LinearLayout mNoReturn = (LinearLayout) findViewById(R.id.return_out_all);
        LinearLayout mHaveReturn = (LinearLayout) findViewById(R.id.return_out_money);

        mSelector = getIntent().getIntExtra("ReturnSelector", 0);

        //物流公司列表的popup
        mPop = View.inflate(ReturnAllActivity.this, R.layout.popup_backgoods, null);
        // The list lives in the popup's content view, which is inflated once and reused each time
        // the popup opens.
        mLv = (ListView) mPop.findViewById(R.id.popup_backgoods_lv);

        mSn = getIntent().getStringExtra("refundsSN");//订单号

        // Only mode 0 builds the popup and loads the courier list.
        if (mSelector == 0) {
            mNoReturn.setVisibility(View.VISIBLE);
            mTvTitle.setText("寄回商品");
            mHaveReturn.setVisibility(View.GONE);
            //准备popup
            initPopup();
            //准备数据
            getLogisticsName();
        } else if (mSelector == 1) {
            mHaveReturn.setVisibility(View.VISIBLE);
            mTvTitle.setText("退款中");
            mNoReturn.setVisibility(View.GONE);
        }

    }

    /**
     * Creates an empty popup; its content and size are applied on each show. The transparent
     * background together with outside-touchable lets a tap outside dismiss it.
     */
    private void initPopup() {
        mPopup = new PopupWindow();
        //获取焦点
        mPopup.setFocusable(true);
        //设置透明背景
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置popup外部可以点击。
        mPopup.setOutsideTouchable(true);
    }

    private void getLogisticsName() {
        // On error a notice is shown, and the list then stays empty.
        OkHttpClientManager.getAsyn("https://www.shop.example/app/refunds/getExpressList.jhtml", new OkHttpClientManager.ResultCallback<CauseBean>() {
            @Override
            public void onError(com.squareup.okhttp.Request call, Exception e) {
                ToastUtils.showShort(ReturnAllActivity.this, "获取物流公司失败，请稍后重试");
            }

            @Override
            public void onResponse(CauseBean response) {

                if (response != null) {

                    // Replaces the list and attaches a fresh adapter each time a response arrives.
                    mData = response.getData().getData();

                    mLv.setAdapter(new MyAdapter());

                }

            }
        });
        //设置popup的item点击事件
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the picked courier's name in the label, stores its id, then closes the
                // popup.
                mPopup_tv.setText(mData.get(position).getName());
                mLogisticsID = mData.get(position).getId();

                mPopup.dismiss();
            }
        });

    }

    @Override
    protected void initEvent() {
        mBack.setOnClickListener(this);
        mRl_popup.setOnClickListener(this);
        findViewById(R.id.ra_bt).setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.ra_rl_popup:
                // The popup's width matches the row and its height is width / 1.2, so a 600px-wide
                // row gives a 500px-tall popup.
                mPopup.setContentView(mPop);
                mPopup.setWidth(mRl_popup.getWidth());
                mPopup.setHeight((int) (mRl_popup.getWidth() / 1.2));
                mPopup.showAsDropDown(mRl_popup);
                break;
            case R.id.ra_bt:
                //提交物流
                submitLogistics();
                break;
        }
    }

    private void submitLogistics() {
        // Requires a courier label and a tracking number before posting; if either is empty, a
        // toast is shown and the method returns.
        String text = mPopup_tv.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort(ReturnAllActivity.this, "请选择物流公司");
            return;
        }
        String no = mEt_number.getText().toString();
        if (TextUtils.isEmpty(no)) {
            ToastUtils.showShort(ReturnAllActivity.this, "请输入物流订单号");
            return;
        }

        // refundsId comes from the intent and is separate from the refundsSN held in mSn.
        String refundsId = getIntent().getStringExtra("refundsId");
        //map 参数
        HashMap<String, String> map = new HashMap<>();
        map.put("refundsId", refundsId);
        map.put("expressId", mLogisticsID + "");
        map.put("expressNo", no);

        OkHttpClientManager.postAsyn("https://www.shop.example/app/refunds/modify.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(com.squareup.okhttp.Request call, Exception e) {
                ToastUtils.showShort(ReturnAllActivity.this, "提交失败，请稍后重试");
            }

            @Override
            public void onResponse(CheckLogin response) {
                // Success closes the screen; otherwise the server's message content is toasted and
                // the form stays open for another try.
                String state = response.getMessage().getType();
                if ("success".equals(state)) {
                    ReturnAllActivity.this.finish();
                } else {
                    ToastUtils.showShort(ReturnAllActivity.this, response.getMessage().getContent());
                }
            }
        }, map);

    }


    /**
     * Adapter for the courier list. It reads mData directly, so a null list counts as empty.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            LogUtils.s("     " + (mData == null ? 0 : mData.size()));

            return mData == null ? 0 : mData.size();
        }

        @Override
        public CauseBean.DataEntity.DataEntitys getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row returns 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int layout = android.R.layout.simple_list_item_1;
            TextView mPop_lv_content;
            // Recycles rows: the first inflate caches the text view in the tag, so reused rows
            // skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(ReturnAllActivity.this, layout, null);
                mPop_lv_content = (TextView) convertView
                        .findViewById(android.R.id.text1);
                convertView.setTag(mPop_lv_content);
            } else {
                mPop_lv_content = (TextView) convertView.getTag();
            }

            mPop_lv_content.setText(getItem(position).getName());


            return convertView;

        }


    }

}
