/*
 * Lists the user's group-purchase orders page by page in a pull-to-refresh grid, and lets each row
 * close its order or cancel its payment. getListdata fetches the page in pager and merges it into
 * offereDataillist, which the adapter shows. Pull-down goes back to page 1; pull-up asks for the
 * next page only while isfresh says more rows may exist. deletePay and canclepay post the row's
 * payNo. On success they set Config.isfrush and call onResume, which clears the list and reloads
 * from page 1.
 */
package com.ObteRa.obtera.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.OffereListAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.OffereDatailBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.NoScrollGridView;
import com.ObteRa.obtera.view.SimulationHeadTask;
import com.ObteRa.obtera.view.SimulationTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我的订单界面
 */
public class MyOfferedActivity extends BaseActivity {

    @InjectView(R.id.tv_base_title)
    TextView tv_base_title;
    @InjectView(R.id.refresh)
    PullToRefreshScrollView refresh;
    @InjectView(R.id.listview)
    NoScrollGridView listview;
    @InjectView(R.id.LLNull_order)
    LinearLayout LLNull_order;

    /**
     * The 1-based page number sent as pageNumber. Pull-up raises it before the request, and
     * onError lowers it again when it is above 1, so a failed page is asked for again on the next
     * pull-up.
     */
    private int pager = 1;
    /**
     * Sent as pageSize; a page with fewer rows than this marks the end of the list.
     */
    private int pageSize = 20;
    /**
     * Stays true while the last page came back full, so pull-up fetches more. It turns false after
     * a short or empty page, and pull-up then only shows a "no more data" label.
     */
    private boolean isfresh = true;
    private OffereListAdapter offereListAdapter;
    /**
     * Rows loaded so far across all pages. The adapter gets this same list object through setData,
     * and both row listeners index into it by position.
     */
    private ArrayList<OffereDatailBean> offereDataillist = new ArrayList<OffereDatailBean>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_offer);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_base_title.setText("参团清单");
        getListdata();
        offereListAdapter = new OffereListAdapter(MyOfferedActivity.this);
        listview.setAdapter(offereListAdapter);
        //订单删除
        offereListAdapter.setonMClickListener(new OffereListAdapter.onMClickListener() {
            @Override
            public void onMClickClick(View v, int position) {
                // Ignores a position past the end of the list, which can happen once a reload has
                // cleared it, and ignores rows with no payNo.
                if (offereDataillist.size() != 0 && position < offereDataillist.size()) {
                    OffereDatailBean bean = offereDataillist.get(position);
                    if (bean != null && !StringTools.isEmpty(bean.payNo)) {
                        deletePay(bean.payNo);
                    }
                }
            }
        });
        //取消支付
        offereListAdapter.setMcancleListener(new OffereListAdapter.OnMyCancleListener() {
            @Override
            public void onMClickClick(View v, int position) {
                // Same guard as for deletion; only a valid row's payNo reaches canclepay.
                if (offereDataillist.size() != 0 && position < offereDataillist.size()) {
                    OffereDatailBean bean = offereDataillist.get(position);
                    if (bean != null && !StringTools.isEmpty(bean.payNo)) {
                        canclepay(bean.payNo);
                    }
                }
            }
        });
        initViews();
    }

    @OnClick({R.id.iv_base_back})
    public void myonclick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Config.isfrush is a static flag. deletePay and canclepay set it after a success, and it
        // is cleared here, so each set causes one reload from page 1.
        if (Config.isfrush) {
            Config.isfrush = false;
            offereDataillist.clear();
            pager = 1;
            getListdata();
        }
    }

    private void initViews() {
        // BOTH turns on pull-down (reload from the first page) and pull-up (next page).
        refresh.setMode(PullToRefreshBase.Mode.BOTH);
        //首次刷新
        refresh.onRefreshComplete();
        //加载过程中可以滑动
        refresh.setScrollingWhileRefreshingEnabled(true);
        //设置下拉刷新的标签
        refresh.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.release_to_refresh));
        // These labels apply only to the header (pull-down) proxy. The footer keeps its defaults
        // until onPullUpToRefresh changes its refreshing label.
        refresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.YESrefreshing));
        refresh.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.UPrefreshing));

        //设置监听器
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Goes back to the first page; the response handler also clears the list when
                // pager is 1.
                offereDataillist.clear();
                pager = 1;
                getListdata();
                new SimulationHeadTask(refresh).execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {

                // With isfresh false, no request is sent and only the footer label changes. For
                // example, with pageSize 20, if page 3 returns 7 rows, isfresh becomes false and
                // the next pull-up shows "无数据可加载！" ("No data to load!").
                if(isfresh){
                    pager ++;
                    getListdata();
                    new SimulationTask(refresh).execute();
                }else{
                    refreshView.getLoadingLayoutProxy(false, true)
                            .setRefreshingLabel("无数据可加载！");
                    new SimulationTask(refresh).execute();
                }
            }


        });
    }


    /**
     * 获取我的订单的列表数据
     */
    private void getListdata() {
        // The progress dialog is shown for every page load, and each callback cancels it first.
        ProgressHelper.getInstance().show(MyOfferedActivity.this, true);
        OkHttpClientManager.getAsyn("https://shop.example/app/payRecord/findMyOrder.jhtml?pageSize=" + pageSize + "&pageNumber=" + pager, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                // Undoes the pull-up increment so the same page is requested next time; page 1
                // stays 1.
                if (pager > 1) {
                    pager--;
                }
                ToastUtils.showShort(MyOfferedActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(String json) {
                ProgressHelper.getInstance().cancel();
                // An empty body, or one containing "</html>", is not parsed, and the list stays as
                // it is.
                if (!TextUtils.isEmpty(json) && !json.contains("</html>")) {
                    if (json != null) {
                        try {
                            JSONObject object = new JSONObject(json);
                            JSONObject object1 = object.getJSONObject("data");
                            // The expected shape is an object whose "data" object holds a
                            // "content" array of OffereDatailBean. A missing "data" throws and is
                            // caught below, leaving the list unchanged. A null or absent "content"
                            // clears the list and shows the empty view.
                            if (!object1.isNull("content")) {
                                OffereDatailBean[] degitMysListBeans = JSONHelper.parseArray(object1.getJSONArray("content"), OffereDatailBean.class);
                                // An empty array keeps the rows already loaded, stops further
                                // pull-ups, and shows the empty view only when no rows are loaded.
                                if (degitMysListBeans != null && degitMysListBeans.length != 0) {
                                    LLNull_order.setVisibility(View.GONE);
                                    // A page-1 response replaces the rows; later pages are
                                    // appended.
                                    if (pager == 1) {
                                        offereDataillist.clear();
                                    }
                                    // With pageSize 20, a full page of 20 rows keeps isfresh true,
                                    // and 19 or fewer sets it false.
                                    if(degitMysListBeans.length < (pageSize)){
                                        isfresh = false;
                                    }else{
                                        isfresh = true;
                                    }
                                    // 将返回的列表集合加入到整个系列的集合中
                                    offereDataillist.addAll(Arrays.asList(degitMysListBeans));
                                    // The adapter receives the same list instance each time, now
                                    // holding all pages loaded so far.
                                    offereListAdapter.setData(offereDataillist);
                                } else {
                                    isfresh = false;
                                    if (offereDataillist.isEmpty()) {
                                        LLNull_order.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else{
                                offereDataillist.clear();
                                offereListAdapter.setData(offereDataillist);
                                LLNull_order.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged; unlike onError, pager is not rolled
                            // back here.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * 订单删除
     */
    private void deletePay(String payID) {
        // Posts payNo as the form parameter. Success requires message.type to be "success" and
        // data to be exactly "1".
        ProgressHelper.getInstance().show(MyOfferedActivity.this, "订单删除中。。。", false);
        OkHttpClientManager.postAsyn("https://shop.example/app/payRecord/updPayStatusToClose.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                ToastUtils.showShort(MyOfferedActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(String json) {
                ProgressHelper.getInstance().cancel();
                if (!TextUtils.isEmpty(json) && !json.contains("</html>")) {
                    if (json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            //解析message里面的type
                            JSONObject messageObject = jsonObject.getJSONObject("message");
                            String type = messageObject.getString("type");
                            String data = jsonObject.getString("data");
                            if (type.equals("success") && data.equals("1")) {
                                Config.isfrush = true;
                                // Calling onResume directly uses up the flag at once, clearing the
                                // list and reloading page 1 before the toast appears.
                                onResume();
                                ToastUtils.show(MyOfferedActivity.this, "订单删除成功", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(MyOfferedActivity.this, "订单删除失败", Toast.LENGTH_LONG);
                            }

                        } catch (JSONException e) {
                            // A body without "message", "type" or "data" throws, so neither toast
                            // is shown.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new OkHttpClientManager.Param("payNo", payID));
    }


    /**
     * 取消支付
     */
    private void canclepay(String payID) {
        // Uses the same request shape as deletePay, but success depends only on message.type.
        ProgressHelper.getInstance().show(MyOfferedActivity.this, "取消支付中。。。", false);
        OkHttpClientManager.postAsyn("https://shop.example/app/payment/paymentCancelForPg.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                ToastUtils.showShort(MyOfferedActivity.this, UIUtils.getString(R.string.error));
            }

            @Override
            public void onResponse(String json) {
                ProgressHelper.getInstance().cancel();
                if (!TextUtils.isEmpty(json) && !json.contains("</html>")) {
                    if (json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            //解析message里面的type
                            JSONObject messageObject = jsonObject.getJSONObject("message");
                            String type = messageObject.getString("type");
                            // The value is discarded; the only effect is that a body without
                            // "data" throws and skips both toasts.
                            jsonObject.getString("data");
                            if (type.equals("success")) {
                                Config.isfrush = true;
                                onResume();
                                ToastUtils.show(MyOfferedActivity.this, "支付取消成功", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(MyOfferedActivity.this, "支付取消失败", Toast.LENGTH_LONG);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Unlike deletePay, an empty or HTML response shows the failure toast here.
                    ToastUtils.show(MyOfferedActivity.this, "支付取消失败", Toast.LENGTH_LONG);
                }
            }
        }, new OkHttpClientManager.Param("payNo", payID));
    }

}
