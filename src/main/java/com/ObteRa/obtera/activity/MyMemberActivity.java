/*
 * Shows the member's account: balances, points and returned integrals, with entries to withdrawal,
 * record lists, points, scanning and contributions. Each time the screen resumes it fires two
 * independent async requests, one for the balance JSON and one for the bank list, which is kept in
 * bank_list and later handed to the withdrawal screen. The balance response is parsed by hand with
 * JSONObject down to its "data" object, mapped to AccountBean by JSONHelper, and then written into
 * the text views. Clicks arrive at myonclick through the view injector.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity2;
import com.ObteRa.obtera.bean.AccountBean;
import com.ObteRa.obtera.bean.BankListBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.StatusBarUtil;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberActivity extends BaseActivity2 {

    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.allmoney)
    TextView allmoney;
    @InjectView(R.id.canuse_money)
    TextView canuse_money;
    @InjectView(R.id.tixian_money)
    TextView tixian_money;
    @InjectView(R.id.point_tv)
    TextView point_tv;
    @InjectView(R.id.point_tv2)
    TextView point_tv2;
    /**
     * Stays null until a bank-list response of type "success" arrives; it is passed as it is to
     * AskCashActivity, so that screen receives null when no such response has come in yet.
     */
    private ArrayList<BankListBean.DataEntitys.DataEntity> bank_list;
    /**
     * One intent serves both record screens; each click overwrites its "Record" and "type" extras
     * before starting it.
     */
    Intent mRecordIntent;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_member2);
        ButterKnife.inject(this);
        mRecordIntent = new Intent(this,RecordActivity.class);
        setSwipeBackEnable(false);
    }

    @Override
    protected void initData() {
        mTv_title.setText("我的账户");
    }

    @Override
    protected void onResume() {
        // Loading here means balances and bank list are fetched again each time the screen returns
        // to the foreground, e.g. after coming back from a withdrawal.
        getData();
        getBankName();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatusBarUtil.statusBarLightMode(this);
        // redColor is a field of the base class; the status bar is set back to light mode and that
        // tint when this screen is destroyed.
        UIUtils.setSystemBarTintEnable(this, redColor);
    }

    public void getBankName() {
        final ProgressHelper progressHelper = ProgressHelper.getInstance();
        progressHelper.show(this, "加载中,请稍后...", true);
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/cash/bank_list.jhtml", new OkHttpClientManager.ResultCallback<BankListBean>() {
            @Override
            public void onError(Request request, Exception e) {
                progressHelper.cancel();
                ToastUtils.showShort(UIUtils.getContext(), e.toString());
            }

            @Override
            public void onResponse(BankListBean response) {
                progressHelper.cancel();
                LogUtils.i("获得银行的名称_AskCashActivity", response.getMessage().getType());
                // Only a "success" message replaces bank_list; any other type keeps the list from
                // an earlier load.
                if ("success".equals(response.getMessage().getType())) {
                    bank_list = response.getData().getData();
                }
            }
        });
    }

    public void getData() {
        final ProgressHelper instance = ProgressHelper.getInstance();
        instance.show(this, "加载中,请稍后...", true);
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/cash/gold.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                instance.cancel();
                LogUtils.i("MyMemberActivity_账户余额Error", e.toString());
                ToastUtils.showShort(MyMemberActivity.this, "数据获取失败");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("MyMemberActivity_账户余额json",response);
                instance.cancel();
                // An empty body or one containing an HTML closing tag counts as no data, and the
                // views keep their previous text.
                if (TextUtils.isEmpty(response) || response.contains("</html>") || response == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    AccountBean accountBean = JSONHelper.parseObject(jsonData, AccountBean.class);
                    if (accountBean != null) {
                        // Total and usable amount both show clearBalance, while the withdrawable
                        // amount shows balance; each number is made into a string, parsed as a
                        // float and passed to StringTools.getFloatTo with 2.
                        allmoney.setText(String.valueOf(StringTools.getFloatTo(Float.parseFloat("" + accountBean.clearBalance), 2)));
                        tixian_money.setText(String.valueOf(StringTools.getFloatTo(Float.parseFloat("" + accountBean.balance), 2)));
                        canuse_money.setText(String.valueOf(StringTools.getFloatTo(Float.parseFloat("" + accountBean.clearBalance), 2)));
                        // The int cast drops the fraction, so a point value of 12.9 shows as 12.
                        point_tv.setText(""+(int) accountBean.point);
                        // Adds up the integral of every entry, e.g. entries of 5 and 3 show 8; a
                        // null or empty list shows 0.
                        if(accountBean.returnIntegralList!=null&&accountBean.returnIntegralList.size()!=0){
                            int num=0;
                            for(int i=0;i<accountBean.returnIntegralList.size();i++){
                                num+=accountBean.returnIntegralList.get(i).integral;
                            }
                            point_tv2.setText(""+num);
                        }else {
                            point_tv2.setText("0");
                        }

                    } else {
                        ToastUtils.showShort(MyMemberActivity.this, "数据获取失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(MyMemberActivity.this, "数据获取失败");
                }
            }
        });
    }

    @OnClick({R.id.iv_base_back, R.id.rl_point, R.id.allmoney_tixian, R.id.erwei_ll, R.id.rl_askRecord_member, R.id.rl_consumeRecord_member, R.id.contri_ll})
    public void myonclick(View view) {
        switch (view.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.allmoney_tixian:
                Intent intent = new Intent(UIUtils.getContext(), AskCashActivity.class);
                // The withdrawable amount is taken from the text currently shown, so it is the
                // value from the last successful balance load.
                intent.putExtra("canAskMoney", tixian_money.getText().toString().trim());
                Bundle bundle = new Bundle();
                bundle.putSerializable("bank_list", bank_list);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_consumeRecord_member:
                mRecordIntent.putExtra("Record","消费记录");
                // Type 3 goes with the consumption record title; the withdrawal case below uses
                // type 2 with its own title.
                mRecordIntent.putExtra("type",3);
                startActivity(mRecordIntent);
                break;
            case R.id.rl_askRecord_member:
                mRecordIntent.putExtra("Record","提现记录");
                mRecordIntent.putExtra("type",2);
                startActivity(mRecordIntent);
                break;
            case R.id.rl_point:
                startActivity(new Intent(MyMemberActivity.this,JifenActivity.class));
                break;
            case R.id.erwei_ll:
                startActivity(new Intent(UIUtils.getContext(), ScanActivity.class));
                break;
            case R.id.contri_ll:
                startActivity(new Intent(MyMemberActivity.this, ContributionActivity.class));
                break;
        }
    }
}
