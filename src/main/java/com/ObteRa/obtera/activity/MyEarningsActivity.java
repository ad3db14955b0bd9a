/*
 * Shows the user's earnings: it requests the income summary from the server, parses the JSON with
 * Gson into an EarningBean and writes four amounts into text views, each prefixed with ￥ and shown
 * with two decimals. BaseActivity drives the screen through initView, initData and initEvent;
 * views are bound in initView, so initData can set the title and start the request, and the async
 * callback fills the views later. The back button is the only view this class registers with
 * itself as click listener, and a routed click closes the screen.
 */
package com.ObteRa.obtera.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.EarningBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

public class MyEarningsActivity extends BaseActivity{

    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.tv_maxEarn_earning)
    TextView mTv_maxEarning;
    @InjectView(R.id.tv_maxMoney_earning)
    TextView mTv_maxMoney;
    @InjectView(R.id.tv_ordersWait_earning)
    TextView mTv_ordersWait;
    @InjectView(R.id.tv_ordersFinsh_earning)
    TextView mTv_ordersFinsh;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_earning1);
        // Must come after setContentView, since the injector finds the views in the layout that
        // call inflated.
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        mTv_title.setText("我的收益");
        getDataForNet();
    }
    public void getDataForNet() {
        // The spinner is cancelled in both callbacks, so it stays up only while the request is
        // pending.
        ProgressHelper.getInstance().show(this, true);
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/profit/myIncome.jhtml",new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("MyEarningsActivity_收益出现的异常",e.toString());
                ToastUtils.showShort(UIUtils.getContext(),"网络异常，请稍后重试");
            }

            @Override
            public void onResponse(String response) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("MyEarningsActivity_收益出现的数据",response);
                if(response!=null){
                    Gson gson = new Gson();
                    // Gson maps the JSON fields onto EarningBean by name; malformed JSON makes
                    // fromJson throw here instead of reaching bindDataToView.
                    EarningBean earningBean = gson.fromJson(response,EarningBean.class);
                    bindDataToView(earningBean);
                }else {
                    ToastUtils.showShort(UIUtils.getContext(),"暂无数据");
                }
            }
        });
    }

    /**
     * Rounds a numeric string to two decimals, e.g. "3.456" gives "3.46" and "5" gives "5.00";
     * parseDouble throws on null or non-numeric text, which is why callers check memo for null
     * before calling it.
     */
    public String afterTwo(String t) {
        Log.i("Infoss","t:"+t+"    return :"+String.format("%.2f",Double.parseDouble(t)));
        return String.format("%.2f",Double.parseDouble(t));
    }

    private void bindDataToView(EarningBean earningBean) {
        // The total comes from sumMoney and is formatted by UIUtils.afterTwo, while the other
        // three amounts use the local afterTwo or String.format.
        EarningBean.DataEntity data = earningBean.getData();
        mTv_maxEarning.setText("￥"+UIUtils.afterTwo(data.getSumMoney()));
        // Each of the three amounts falls back to ￥0.00 when its holder object is absent, and the
        // first and third also when their memo is null.
        if(data.getOneOrder()!=null&&data.getOneOrder().getMemo()!=null){
            mTv_maxMoney.setText("￥" + afterTwo(data.getOneOrder().getMemo()));
        }else {
            mTv_maxMoney.setText("￥0.00");
        }
        if(data.getOneProfit()!=null ){
            String str = "0";
            if(data.getOneProfit().getMemo()!=null){
                str = String.format("%.2f", data.getOneProfit().getMemo());
            }
            mTv_ordersWait.setText("￥"+str);
        }else {
            mTv_ordersWait.setText("￥0.00");
        }

        if(data.getOneRefundProfit()!=null&&data.getOneRefundProfit().getMemo()!=null) {
            mTv_ordersFinsh.setText("￥" + afterTwo(data.getOneRefundProfit().getMemo()));
        }else {
            mTv_ordersFinsh.setText("￥0.00");
        }
    }

    @Override
    protected void initEvent() {
        // Clicks go to this activity as listener and reach setOnButtonClickListener, which
        // finishes the screen without checking which view was clicked.
        mIv_back.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        finish();
    }

}
