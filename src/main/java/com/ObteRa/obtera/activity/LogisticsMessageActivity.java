/*
 * Shows an order's shipment: carrier, tracking number, delivery status and a timeline of tracking
 * events. Loading is a two-step chain: initData asks for the shipping record by the order sn from
 * "LogisticsMessageSN", fills carrier and tracking number, and then calls getData with the sn of
 * that shipping record. getData receives a wrapper whose data field holds another JSON string;
 * that string is parsed again into LogisticsMessageBean, whose events go to mData and whose state
 * code sets the status label. Pull-to-refresh repeats only the second step, and only after the
 * first step has produced mLogisticsBean.
 */
package com.ObteRa.obtera.activity;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CriplicitiesLogisticsBean;
import com.ObteRa.obtera.bean.LogisticsBean;
import com.ObteRa.obtera.bean.LogisticsMessageBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.openListview.JingDongListView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 物流信息页面
 */

public class LogisticsMessageActivity extends BaseActivity implements JingDongListView.OnJingDongRefreshListener {
    private ImageView mBack;
    private TextView mTv_name;
    private TextView mTv_number;
    private TextView mTv_type;
    private JingDongListView mListView;
    private MyAdapter mAdapter;
    /**
     * Tracking events shown by the adapter; null until a second-step response supplies them.
     */
    private List<LogisticsMessageBean.DataEntity> mData;
    private String mSn;
    /**
     * Result of the first request; onRefresh needs its data to know which shipping sn to query.
     */
    private LogisticsBean mLogisticsBean;

    @Override
    protected void initView() {
        setContentView(R.layout.activty_logisticsmessage);
        mBack = (ImageView) findViewById(R.id.iv_base_back);
        TextView title = (TextView) findViewById(R.id.tv_base_title);
        title.setText("物流信息");
        TextView orderNumber= (TextView) findViewById(R.id.lm_tv_goodsnumber);
        mSn=getIntent().getStringExtra("LogisticsMessageSN");
        // The order number is shown right away from the intent, before any request completes.
        orderNumber.setText("订单号 : "+mSn);
        mTv_number= (TextView) findViewById(R.id.lm_tv_number);
        mTv_name= (TextView) findViewById(R.id.lm_tv_name);
        mTv_type= (TextView) findViewById(R.id.lm_tv_type);
        mListView= (JingDongListView) findViewById(R.id.lm_lv);
        mListView.setOnJingDongRefreshListener(this);
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
       if (mSn!=null){
           String url = "https://www.mall.example/app/member/order/findShipping.jhtml?sn="+mSn;
           // Receives the raw body as a String and parses it here with Gson.
           OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
               // A failed first request shows nothing and never reaches getData, so the list and
               // labels stay empty.
               @Override
               public void onError(Request request, Exception e) {

               }

               @Override
               public void onResponse(String response) {
                   LogUtils.i("快递公司+快递单号", response);
                   // On a null body mLogisticsBean keeps its previous value, which is null on
                   // first load.
                   if (response!=null){
                       mLogisticsBean=new Gson().fromJson(response,LogisticsBean.class);
                   }

                   // Continues only when the message type is exactly "success" and a data object
                   // is present.
                   if (mLogisticsBean!=null&&"success".equals(mLogisticsBean.getMessage().getType())&&mLogisticsBean.getData()!=null){
                       mTv_name.setText("快递公司 : "+mLogisticsBean.getData().getDeliveryCorp());

                       // When there is no tracking number, the label shows only its prefix.
                       if (mLogisticsBean.getData()!=null&&mLogisticsBean.getData().getTrackingNo()!=null){
                           mTv_number.setText("快递单号 : "+mLogisticsBean.getData().getTrackingNo());
                       }else {
                           mTv_number.setText("快递单号 : ");
                       }
                       // Queries by the shipping record's own sn, not by the order sn held in mSn.
                       getData(mLogisticsBean.getData().getSn());
                   }
               }
           });
       }
    }

    /**
     * Despite its name, the parameter is an sn that gets appended to the query string.
     */
    public void getData(String url) {
        if (url != null) {
            OkHttpClientManager.getAsyn("https://www.mall.example/app/member/order/delivery_query.jhtml?sn="+url, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    // Tells the user, stops the refresh animation and logs the error text.
                    ToastUtils.showShort(LogisticsMessageActivity.this,"快递公司网络异常,请稍后再试");
                    mListView.setOnRefreshComplete();
                    LogUtils.i("获取物流信息",e.getLocalizedMessage());
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.i("物流信息",response!=null?response:"没有数据");
                    // First parse: only the outer wrapper; the event list is still a string inside
                    // it.
                    CriplicitiesLogisticsBean criplicitiesLogisticsBean = new Gson().fromJson(response, CriplicitiesLogisticsBean.class);
                    // Any message type other than "success" is only logged, and the refresh is
                    // ended.
                    if ("success".equals(criplicitiesLogisticsBean.getMessage().getType())){
                        String jsonData = criplicitiesLogisticsBean.getData().getData();
                        LogUtils.i("从物流信息中拿出来的json",jsonData!=null?jsonData:"没有数据");
                        if (jsonData!=null){
                            // Second parse: turns the nested JSON string into the event list and
                            // state code.
                            LogisticsMessageBean bean=  new Gson().fromJson(criplicitiesLogisticsBean.getData().getData(), LogisticsMessageBean.class);
                            mData = bean.getData();
                            // For no events, shows the server's message, clears old rows and ends
                            // the refresh right away, without the one-second delay; the return
                            // also leaves the status label unchanged.
                            if (mData==null||mData.size()==0){
                                ToastUtils.showShort(LogisticsMessageActivity.this,bean.getMessage());
                                mAdapter.notifyDataSetChanged();
                                mListView.setSelection(0);
                                mListView.setOnRefreshComplete();
                                return;
                            }
                            /**
                             * 0 :物流包裹在途中
                             * 1：物流包裹已发货
                             * 2: 疑难件
                             * 3：物流包裹已经签收
                             * 4：物流包裹已经退货
                             */
                            String state = bean.getState();
                            // Sets the status label from the state code before the list is
                            // redrawn.
                            isType(state);
                            mAdapter.notifyDataSetChanged();

                            // Same delayed finish as above: wait 1000 ms off the UI, then scroll
                            // to the top and end the refresh via UIUtils.post.
                            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                                @Override
                                public void run() {
                                    SystemClock.sleep(1000);
                                    UIUtils.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.setSelection(0);
                                            mListView.setOnRefreshComplete();
                                        }
                                    });
                                }
                            });
                        }else {
                            // No nested JSON: only ends the refresh, and mData keeps its earlier
                            // events.
                            mListView.setOnRefreshComplete();
                        }
                    }else {
                        LogUtils.i("从物流信息中拿出来的Type",criplicitiesLogisticsBean.getMessage().getType());
                        mListView.setOnRefreshComplete();
                    }
                }
            });
        }
    }

    /**
     * Maps codes "0" to "4" to status text; e.g. "3" yields 已签收 (signed for). A code outside that
     * set leaves the label as it was.
     */
    private void isType(String state) {
        LogUtils.s(state);
        switch (state) {
            case "0":
                mTv_type.setText("快递状态 : 在途中");
                break;
            case "1":
                mTv_type.setText("快递状态 : 已发货");
                break;
            case "2":
                mTv_type.setText("快递状态 : 疑难件");
                break;
            case "3":
                mTv_type.setText("快递状态 : 已签收");
                break;
            case "4":
                mTv_type.setText("快递状态 : 已退货");
                break;
        }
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

    @Override
    public void onRefresh() {
       // Does nothing until the first request has succeeded, because only then is the shipping sn
       // known.
       if (mLogisticsBean!=null&&mLogisticsBean.getData()!=null){
           getData(mLogisticsBean.getData().getSn());
       }
    }
    /**
     * ListView适配器
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 while mData is null, so the list can be drawn before any data arrives.
            return mData==null?0:mData.size();
        }

        @Override
        public LogisticsMessageBean.DataEntity getItem(int position) {
            return mData==null?null:mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so no stable ids are offered.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: the four child views are looked up once per inflated row and reused
            // from the tag afterwards.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(LogisticsMessageActivity.this, R.layout.logisticsmessage_lv_itme, null);
                viewHolder.iv_circle = (ImageView) convertView.findViewById(R.id.lm_lv_itme_circle);
                viewHolder.v_thred = convertView.findViewById(R.id.lm_lv_itme_thred);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.lm_lv_itme_time);
                viewHolder.tv_message = (TextView) convertView.findViewById(R.id.lm_lv_itme_message);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LogisticsMessageBean.DataEntity item = getItem(position);
            viewHolder.tv_time.setText(item.getTime());
            viewHolder.tv_message.setText(item.getContext());
            // Resets the connector line first, because a recycled view may come from a last row
            // where it was hidden.
            viewHolder.v_thred.setVisibility(View.VISIBLE);
            // The first row gets a red dot and text, the last a yellow dot and no connector line,
            // and the rest a grey dot. Position 0 is tested first, so in a one-item list (size 1,
            // position 0 also equals size - 1) the row is drawn red with its line still visible.
            if (position == 0) {
                viewHolder.iv_circle.setBackgroundResource(R.drawable.circle_red);
                viewHolder.tv_message.setTextColor(getResources().getColor(R.color.red_FF3946));
                viewHolder.tv_time.setTextColor(getResources().getColor(R.color.red_FF3946));
            } else if (position == mData.size() - 1) {
                viewHolder.iv_circle.setBackgroundResource(R.drawable.circle_yellow);
                viewHolder.v_thred.setVisibility(View.GONE);
                viewHolder.tv_message.setTextColor(getResources().getColor(R.color.black_434343));
                viewHolder.tv_time.setTextColor(getResources().getColor(R.color.black_434343));
            } else {
                viewHolder.iv_circle.setBackgroundResource(R.drawable.circle_gray);
                viewHolder.tv_message.setTextColor(getResources().getColor(R.color.black_434343));
                viewHolder.tv_time.setTextColor(getResources().getColor(R.color.black_434343));
            }
            return convertView;
        }
        private class ViewHolder {
            ImageView iv_circle;
            View v_thred;
            TextView tv_time;
            TextView tv_message;
        }
    }
}
