/*
 * Shows the return-success screen with one of two layouts chosen by the ReturnSuccessMoney extra.
 * A value of 0 (also the default) shows ok_out_all, 1 shows ok_out_money, and any other value
 * keeps the layout's own visibility. The back arrow simply finishes the screen.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;

/**
 * 退货成功
 */
public class ReturnSuccessAcrivirt extends BaseActivity {


    private ImageView mBack;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_retunr_success);


        mBack = (ImageView) findViewById(R.id.iv_base_back);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_base_title);
        mTvTitle.setText("退货成功");
        LinearLayout mNoReturn = (LinearLayout) findViewById(R.id.ok_out_all);
        LinearLayout mHaveReturn = (LinearLayout) findViewById(R.id.ok_out_money);
        int selector = getIntent().getIntExtra("ReturnSuccessMoney", 0);

        if (selector == 0) {
            mNoReturn.setVisibility(View.VISIBLE);
            mHaveReturn.setVisibility(View.GONE);

        } else if (selector == 1) {
            mHaveReturn.setVisibility(View.VISIBLE);

            mNoReturn.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initEvent() {
        //后退键的点击事件
        mBack.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        if (v.getId() == R.id.iv_base_back) {
            finish();
        }
    }
}
