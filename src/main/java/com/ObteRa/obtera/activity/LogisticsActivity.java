/*
 * Shows the tracking events of a returned order in a pull-to-refresh list. initView reads the
 * order sn from the "LogisticsSN" extra and attaches the adapter. initData and every
 * pull-to-refresh call getData, which fetches the event list asynchronously into mData, the list
 * the adapter reads. After a response, a pooled thread waits one second and then posts a task that
 * scrolls to the top and ends the refresh indicator; a failed request ends the indicator at once.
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
import com.ObteRa.obtera.bean.LogisticsMessageBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.openListview.JingDongListView;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 退货物流界面
 */

public class LogisticsActivity extends BaseActivity implements JingDongListView.OnJingDongRefreshListener {
    private ImageView mBack;
    private JingDongListView mListView;
    private MyAdapter mAdapter;
    /**
     * Stays null until the first successful response; the adapter treats null as an empty list.
     */
    private List<LogisticsMessageBean.DataEntity> mData;
    /**
     * Order sn from the intent; when it is null, getData sends no request at all.
     */
    private String mSn;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_loistics);
        mBack = (ImageView) findViewById(R.id.iv_base_back);
        TextView title = (TextView) findViewById(R.id.tv_base_title);
        mListView= (JingDongListView) findViewById(R.id.la_lv);
        // Pull gestures on the list arrive in onRefresh, which simply calls getData again.
        mListView.setOnJingDongRefreshListener(this);
        title.setText("退货物流");
        // The key must match the extra name used by whichever screen starts this activity.
        mSn=getIntent().getStringExtra("LogisticsSN");
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initEvent() {
        // The activity itself is the listener; setOnButtonClickListener finishes it when the id is
        // the back arrow.
        mBack.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        if (v.getId() == R.id.iv_base_back) {
            finish();
        }
    }
    /**
     * 获取网络数据
     */
    public void getData (){
    if (mSn != null) {
        String url ="https://www.mall.example/app/member/order/query_refunds.jhtml?sn="+mSn;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<LogisticsMessageBean>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showShort(LogisticsActivity.this,"获取物流信息失败");
                // Ends the refresh animation so a failed pull does not leave the header spinning.
                mListView.setOnRefreshComplete();
            }

            @Override
            public void onResponse(LogisticsMessageBean logisticsMessageBean) {
                // Replaces the whole list reference; the adapter picks it up only when notified
                // below.
                mData = logisticsMessageBean.getData();
                // An empty result still falls through to the notify call, so rows from an earlier
                // load are cleared.
                if (mData.size()==0){
                    ToastUtils.showShort(LogisticsActivity.this,"暂时没有物流信息");
                }
                mAdapter.notifyDataSetChanged();

                // Sleeps 1000 ms on a pool thread, then hands the scroll and refresh-complete
                // calls to UIUtils.post instead of touching the views from that pool thread.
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
            }
        });
    }
    }
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * ListView适配器
     */
   private class MyAdapter extends BaseAdapter{

       @Override
       public int getCount() {
           // Returns 0 before any data has arrived, so the list can be drawn safely before the
           // first response.
           return mData==null?0:mData.size();
       }

       @Override
       public LogisticsMessageBean.DataEntity getItem(int position) {
           return mData==null?null:mData.get(position);
       }

       @Override
       public long getItemId(int position) {
           // Every row reports id 0, so the adapter offers no stable ids.
           return 0;
       }

       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           // Reuses the holder stored in the view's tag, so findViewById runs only when a row is
           // first inflated.
           ViewHolder viewHolder = null;
           if (convertView == null) {
               viewHolder = new ViewHolder();
               convertView = View.inflate(LogisticsActivity.this, R.layout.logistic_lv_item_tv, null);
               viewHolder.tv_message = (TextView) convertView.findViewById(R.id.logistic_tv);
               convertView.setTag(viewHolder);
           } else {
               viewHolder = (ViewHolder) convertView.getTag();
           }
           LogisticsMessageBean.DataEntity item = getItem(position);
           // Builds a row as a bullet, the time and the context separated by four spaces, e.g. "●
           // 10:00    arrived".
           viewHolder.tv_message.setText("●    "+item.getTime()+"    "+item.getContext());
           // The first row is drawn red and all others dark grey; the else branch is required
           // because a recycled row may still carry the red color.
           if (position == 0) {
               viewHolder.tv_message.setTextColor(getResources().getColor(R.color.red_FF3946));
           } else {
               viewHolder.tv_message.setTextColor(getResources().getColor(R.color.black_434343));
           }
           return convertView;
       }
       private class ViewHolder {
           TextView tv_message;
       }
   }
}
