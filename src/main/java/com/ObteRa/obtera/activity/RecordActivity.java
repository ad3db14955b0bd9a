/*
 * Shows one of three kinds of paged account records (the kind and title come from the launching
 * intent) in a pull-to-refresh list. initData asks getRecordDatas for page 1, which shows a
 * progress dialog, picks the endpoint by type and hands off to one of three request methods. When
 * the response's message type is success and its content is not empty, each of those methods
 * appends the rows to mLists, which the adapter shows, and to refreshList, which holds the latest
 * page; it then creates or notifies the one MyAdapter. A pull-up asks for the next page only when
 * refreshList holds at least 10 rows, and restorePage rolls indexPage and refreshList back if that
 * request fails. A pull-down fetches nothing and only redraws the rows already loaded.
 */
package com.ObteRa.obtera.activity;

import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.base.DechargeBean;
import com.ObteRa.obtera.bean.ConsumeBean;
import com.ObteRa.obtera.bean.WithdrawBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity {

    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.lv_record_records)
    PullToRefreshListView mPullToRefreshListView;

    /**
     * Every row shown by MyAdapter, in load order; its entries are the ContentEntity class
     * matching type, and getView casts them on that basis.
     */
    private List mLists;
    /**
     * Record kind from the intent extra: 1 recharge, 2 withdrawal, 3 consumption, as the fetch
     * methods' comments label them; 0 when the extra is absent.
     */
    private int type;
    /**
     * Each of these three holds only the last page parsed by its fetch method, until its rows are
     * copied into mLists and refreshList.
     */
    private List<DechargeBean.DataEntitys.DataEntity.ContentEntity> mDechargeList;
    private List<WithdrawBean.DataEntitys.DataEntity.ContentEntity> mWithdrawList;
    private List<ConsumeBean.DataEntitys.DataEntity.ContentEntity> mConsumeList;
    /**
     * Rows of the most recent page response; onPullUpToRefresh reads its size to decide whether
     * another page may exist.
     */
    private List refreshList;
    /**
     * Created by the first successful response or the first pull-down, whichever comes first, then
     * reused and only notified.
     */
    private MyAdapter myAdapter;
    /**
     * Page number of the newest pull-up request; it starts at 1 to match the first load in
     * initData.
     */
    int indexPage =1;
    /**
     * A copy of refreshList taken before a pull-up request, put back if that request fails.
     */
    private List lastPage = new ArrayList();

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.inject, because inject looks the views up in
        // it.
        setContentView(R.layout.activity_records);
        ButterKnife.inject(this);
        // BOTH enables pulling from either end, so both callbacks of RecordRefreshListener can
        // fire.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initData() {
        mTv_title.setText(getIntent().getStringExtra("Record"));
        type = getIntent().getIntExtra("type", 0);
        // The lists must exist before the first response arrives, since every success callback
        // calls addAll on them.
        mLists = new ArrayList();
        refreshList = new ArrayList();
        // A missing type extra gives 0, which matches no case in getRecordDatas, so no request is
        // sent.
        getRecordDatas(type,1,0);

    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new RecordRefreshListener());
        mPullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int lastY = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int offY = (int) event.getY() - lastY;
                        if (offY > 0 && ((ListView) (mPullToRefreshListView.getRefreshableView()))
                                .getFirstVisiblePosition() == 0) {

                        }
                        break;
                }
                // Returning false leaves the event to the list, so its own scrolling and pull
                // handling still run.
                return false;
            }
        });

    }

    //获取充值记录,提现,消费
    public void getRecordDatas(int type,int pageNumber,int pageSize) {

        //1.显示进度条
        final ProgressHelper instance = ProgressHelper.getInstance();
        // The same helper is passed to the chosen request method, so that its callbacks can cancel
        // the dialog on success or failure.
        instance.show(RecordActivity.this,true);

        String url = "https://www.service.example";
        // pageNumber goes into the query string. Example: type 2 with pageNumber 3 requests the
        // withdraw endpoint with pageNumber=3, and 3 is passed on as the index that restorePage
        // later compares with indexPage.
        switch (type) {
            case 1:
                //充值记录
                url = "https://www.service.example/app/deposit/decharge.jhtml?pageNumber="+pageNumber;
                getDataToNetDecharge(url,instance,pageNumber);

                break;
            case 2:
                //提现记录
                url = "https://www.service.example/app/deposit/withdraw.jhtml?pageNumber="+pageNumber;
                getDataToNetWithdraw(url,instance,pageNumber);

                break;

            case 3:
                //消费记录
                url = "https://www.service.example/app/deposit/consume.jhtml?pageNumber="+pageNumber;
                getDataToNetConsume(url,instance,pageNumber);

                break;
        }

        // For a type other than 1 to 3, no request is sent and only the initial base url is
        // logged.
        LogUtils.i("url",url);

    }

    //获取消费记录
    private void getDataToNetConsume(String url, final ProgressHelper instance, final int index) {
        // The callback is typed to String, so the body is parsed here with Gson into ConsumeBean.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                //5.隐藏进度条
                instance.cancel();
                LogUtils.i("recordActivity_onError", e.toString());
                // Passing the requested page lets restorePage undo only a failed request for the
                // newest pull-up page.
                restorePage(index);
            }

            @Override
            public void onResponse(String response) {
                //5.隐藏进度条
                instance.cancel();

                LogUtils.i("消费记录",response);

                if (response != null){
                    ConsumeBean bean = new Gson().fromJson(response, ConsumeBean.class);
                    // Rows are used only when the message type is exactly "success"; any other
                    // value leaves the lists and the adapter untouched.
                    if ("success".equals(bean.getMessage().getType())){
                        mConsumeList = bean.getData().getData().getContent();

                        LogUtils.i("Recorder_消费记录数据","集合长度:" +mConsumeList.size()+",第"+index+"页.");
                        // An empty page shows a toast and adds nothing, so refreshList stays empty
                        // after a pull-up, because it was cleared before the request.
                        if (mConsumeList.size() == 0) {
                            ToastUtils.showShort(UIUtils.getContext(),"亲,暂无记录噢!");
                        }else {
                            // This appends rather than replaces, so pages accumulate.
                            mLists.addAll(mConsumeList);
                            // After a pull-up cleared it, refreshList now holds just this page,
                            // which sets the size check for the next pull-up.
                            refreshList.addAll(mConsumeList);
                        }

                        //适配器
                        if (myAdapter == null) {
                            // Later loads only notify the adapter, since it reads mLists directly
                            // instead of keeping a copy.
                            myAdapter = new MyAdapter(type);
                            mPullToRefreshListView.setAdapter(myAdapter);
                        }else {
                            myAdapter.notifyDataSetChanged();
                        }


                    }
                }

            }
        });
    }

    //获取提现记录
    private void getDataToNetWithdraw(String url, final ProgressHelper instance, final int index) {

        // Unlike the other two fetch methods, this callback is declared with WithdrawBean, and
        // onResponse receives that bean rather than a string.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<WithdrawBean>() {
            @Override
            public void onError(Request request, Exception e) {
                //5.隐藏进度条
                instance.cancel();
                LogUtils.i("recordActivity_onError", e.toString());
                restorePage(index);
            }

            @Override
            public void onResponse(WithdrawBean withdrawBean) {
                //5.隐藏进度条
                instance.cancel();

                if (withdrawBean != null){
                    if ("success".equals(withdrawBean.getMessage().getType())){
                        mWithdrawList = withdrawBean.getData().getData().getContent();

                        LogUtils.i("Recorder_提现记录数据", "集合长度:" +mWithdrawList.size()+",第"+index+"页.");
                        if (mWithdrawList.size() == 0) {
                            ToastUtils.showShort(UIUtils.getContext(), "亲,暂无记录噢!");
                        }else {
                            mLists.addAll(mWithdrawList);
                            refreshList.addAll(mWithdrawList);
                        }

                        //适配器
                        if (myAdapter == null) {
                            myAdapter = new MyAdapter(type);
                            mPullToRefreshListView.setAdapter(myAdapter);
                        }else {
                            myAdapter.notifyDataSetChanged();
                        }


                    }
                }

            }
        });

    }

    //获取充值记录
    private void getDataToNetDecharge(String url, final ProgressHelper instance, final int index) {

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                //5.隐藏进度条
                instance.cancel();
                LogUtils.i("recordActivity_onError", e.toString());
                restorePage(index);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("recordActivity_记录", response);
                //5.隐藏进度条
                instance.cancel();

                // Gson turns the raw body into DechargeBean, whose message type and content are
                // then checked as in the other two methods.
                DechargeBean dechargeBean = new Gson().fromJson(response, DechargeBean.class);
                if (response != null){
                    if ("success".equals(dechargeBean.getMessage().getType())){
                        mDechargeList = dechargeBean.getData().getData().getContent();

                        LogUtils.i("Recorder_充值记录数据","集合长度:" +mDechargeList.size()+",第"+index+"页.");
                        if (mDechargeList.size() == 0) {
                            ToastUtils.showShort(UIUtils.getContext(),"亲,暂无记录噢!");
                        }else {
                            mLists.addAll(mDechargeList);
                            refreshList.addAll(mDechargeList);
                        }

                        //适配器
                        if (myAdapter == null) {
                            myAdapter = new MyAdapter(type);
                            mPullToRefreshListView.setAdapter(myAdapter);
                        }else {
                            myAdapter.notifyDataSetChanged();
                        }


                    }
                }

            }
        });

    }

    /**
     * Draws the rows of mLists using the type it was built with. Since the adapter is created only
     * once, that type stays fixed while the activity lives.
     */
    private class MyAdapter extends BaseAdapter {

        private int type;

        public MyAdapter(int type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            // The null guard gives 0 rows if the list view asks for a count before initData has
            // run.
            return mLists != null?mLists.size() :0;
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is given; its TextViews are found once
            // and kept in a ViewHolder tag for later reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(RecordActivity.this,R.layout.item_record_descript,null);

                viewHolder.mTv_recharge_cardNumber = (TextView) convertView.findViewById(R.id.tv_recharge_cardNumber);
                viewHolder.mTv_cardNumber_record = (TextView) convertView.findViewById(R.id.tv_cardNumber_record);
                viewHolder.mTv_recharge_finish = (TextView)convertView.findViewById(R.id.tv_recharge_finish);
                viewHolder.mTv_money_record = (TextView) convertView.findViewById(R.id.tv_money_record);
                viewHolder.mTv_time_record = (TextView)convertView.findViewById(R.id.tv_time_record);

                convertView.setTag(viewHolder);

            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Each case casts the row to the bean class its fetch method added, so type and the
            // contents of mLists must agree, or the cast throws ClassCastException.
            switch (type) {
                case 1:
                    //充值
                    DechargeBean.DataEntitys.DataEntity.ContentEntity  contentEntity = (DechargeBean.DataEntitys.DataEntity.ContentEntity) mLists.get(position);
                    viewHolder.mTv_recharge_cardNumber.setText(getResources().getString(R.string.recharge_cardNumber));
                    viewHolder.mTv_recharge_finish.setText(getResources().getString(R.string.recharge_finish));
                    viewHolder.mTv_money_record.setTextColor(getResources().getColor(R.color.yellow_FEDA15));
                    // Recharge amounts get a leading plus and yellow text; withdrawal and
                    // consumption amounts are shown in red with no sign.
                    viewHolder.mTv_money_record.setText("+"+contentEntity.getAmount()+"元");
                    // The status text built from status and type replaces the recharge_finish
                    // label set two lines above.
                    viewHolder.mTv_recharge_finish.setText(UIUtils.statusToChinese_recharge(contentEntity.getStatus(),type));
                    // createDate is joined with an empty string so that it reaches timestampToDate
                    // as a String.
                    viewHolder.mTv_time_record.setText(UIUtils.timestampToDate(contentEntity.getCreateDate() + ""));

                    break;

                case 2:
                    //提现
                    WithdrawBean.DataEntitys.DataEntity.ContentEntity contentEntitys = (WithdrawBean.DataEntitys.DataEntity.ContentEntity) mLists.get(position);
                    // The withdrawal account is appended directly after the ask_cardNumber label.
                    viewHolder.mTv_recharge_cardNumber.setText(getResources().getString(R.string.ask_cardNumber)+contentEntitys.getAccount());//提现账号
                    viewHolder.mTv_recharge_finish.setText(getResources().getString(R.string.ask_finish));
                    viewHolder.mTv_money_record.setTextColor(getResources().getColor(R.color.red_FF3946));
                    viewHolder.mTv_money_record.setText(contentEntitys.getAmount() + "元");
                    viewHolder.mTv_recharge_finish.setText(UIUtils.statusToChinese_recharge(contentEntitys.getStatus(),type));
                    viewHolder.mTv_time_record.setText(UIUtils.timestampToDate(contentEntitys.getCreateDate() + ""));

                    break;
                case 3:
                    //消费
                    ConsumeBean.DataEntitys.DataEntity.ContentEntity consumeBean = (ConsumeBean.DataEntitys.DataEntity.ContentEntity) mLists.get(position);
                    viewHolder.mTv_recharge_cardNumber.setText(getResources().getString(R.string.consume_cardNumber));
                    viewHolder.mTv_recharge_finish.setText(getResources().getString(R.string.consume_finish));
                    viewHolder.mTv_money_record.setTextColor(getResources().getColor(R.color.red_FF3946));
                    // The memo replaces the consume_cardNumber label set three lines above.
                    viewHolder.mTv_recharge_cardNumber.setText(consumeBean.getMemo());
                    viewHolder.mTv_money_record.setText(consumeBean.getAmount()+"元");
                    viewHolder.mTv_recharge_finish.setText(UIUtils.statusToChinese_recharge(consumeBean.getStatus(),type));
                    viewHolder.mTv_time_record.setText(UIUtils.timestampToDate(consumeBean.getCreateDate()+""));
                    break;


            }

            return convertView;
        }
    }

    /**
     * Rolls back a failed pull-up only when index is above 1 and is still the newest requested
     * page. Example: with indexPage 2 and 12 rows in refreshList, a pull-up sets indexPage to 3,
     * saves the 12 rows in lastPage and empties refreshList. If page 3 then fails, indexPage goes
     * back to 2 and the 12 rows return, so the next pull-up asks for page 3 again. A failure of
     * page 1 or of an older page changes nothing.
     */
    private void restorePage(int index) {
        if (index > 1 && index == indexPage) {
            indexPage = index - 1;
            refreshList.addAll(lastPage);
        }
    }

    /**
     * Holds the TextViews of one inflated row, so getView does not call findViewById again when
     * the row is recycled.
     */
    private class ViewHolder{
        private TextView mTv_recharge_cardNumber;
        private TextView mTv_cardNumber_record;
        private TextView mTv_recharge_finish;
        private TextView mTv_money_record;
        private TextView mTv_time_record;

    }

    /**
     * Handles both pull directions on the list: a pull-down only redraws the rows, and a pull-up
     * requests the next page.
     */
    class RecordRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            // The header shows the current date and time, in abbreviated form, as the last-updated
            // label.
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // 更新显示的label
            pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(
                    label);

            // The 500 ms wait runs on a pool thread, not on the thread that posts the work, and
            // the adapter work is handed back through UIUtils.post. No request is made, so only
            // the rows already in mLists are redrawn.
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(500);

                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (myAdapter == null) {
                                myAdapter = new MyAdapter(type);
                                mPullToRefreshListView.setAdapter(myAdapter);
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }

                            // Completing inside the posted runnable keeps the refresh header
                            // visible for the whole delay.
                            mPullToRefreshListView.onRefreshComplete();

                        }
                    });
                }
            });

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            LogUtils.i("refreshList.size()",refreshList.size()+"");
            // Ten rows are treated as a full page; fewer rows in the latest response mean there is
            // nothing more to request, so a toast is shown instead.
            if (refreshList.size()>=10){
                indexPage++;
                // Cleared before the request, so only the next response decides the following
                // pull-up. A failed request puts the saved copy back.
                lastPage = new ArrayList(refreshList);
                refreshList.clear();
                // The request is asynchronous; its success callback refills refreshList, and on
                // failure restorePage puts the saved rows back.
                getRecordDatas(type,indexPage,1);

            }else {
                ToastUtils.showShort(UIUtils.getContext(),"亲,没有更多数据了...");
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            }
            // This is called straight away, so the footer closes before the page arrives; the
            // progress dialog covers the wait.
            pullToRefreshBase.onRefreshComplete();
        }
    }
}
