/*
 * Shows a waiting page after a withdrawal request, displaying the amount received in the price
 * extra. Clicks on back and the record button arrive through myonclic, which either goes back or
 * opens the withdrawal record list.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.utils.StringUtils;

public class AskCashWaitActivity extends BaseActivity {
    @InjectView(R.id.tv_base_title)
    TextView title;
    String myprice = "";
    @InjectView(R.id.price)
    TextView price;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ask_wait_cash);
        // Binds the annotated title and price fields, which initData reads next.
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        title.setText("等待提现");
        myprice = getIntent().getStringExtra("price");
        // A missing or empty price extra shows 0.00 instead.
        if (!StringUtils.isEmpty(myprice)) {
            price.setText(myprice);
        } else {
            price.setText("0.00");
        }

    }

    @OnClick({R.id.iv_base_back, R.id.lookrecord})
    public void myonclic(View view) {
        switch (view.getId()) {
            case R.id.iv_base_back:
                onBackPressed();
                break;
            case R.id.lookrecord:
                Intent intent = new Intent(this, RecordActivity.class);
                // RecordActivity is opened with the withdrawal-record title and the number 2 under
                // type as extras.
                intent.putExtra("Record", "提现记录");
                intent.putExtra("type", 2);
                startActivity(intent);
                break;


        }
    }

    @Override
    protected void initEvent() {

    }
}
