/*
 * Team screen: initView inflates and binds the layout, and initData sets the title, attaches a
 * HuobanAdapter and starts the fetch. getDataForNet shows a progress indicator, requests the team
 * list through OkHttpClientManager.getAsyn and cancels the indicator in both the error and the
 * response callback. On a response, the "data" array is parsed into MyTeamBean objects, which
 * replace the contents of teamBeenlist and go to the adapter. When the array is empty, only the
 * LLNull_order placeholder is shown.
 */
package com.ObteRa.obtera.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.HuobanAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.MyTeamBean;
import com.ObteRa.obtera.bean.RecordInfo;
import com.ObteRa.obtera.bean.TeamBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优优伙伴
 */
public class MyTeamActivity extends BaseActivity {

    private ArrayList<RecordInfo> list = new ArrayList<RecordInfo>();
    private List<TeamBean.DataEntity.OneDepListEntity> oneDepList = new ArrayList<TeamBean.DataEntity.OneDepListEntity>();
    /**
     * Holds the last fetched team; it is cleared before each refill so repeated loads do not pile
     * up entries.
     */
    public ArrayList<MyTeamBean> teamBeenlist = new ArrayList<MyTeamBean>();

    // 优优伙伴列表
    @InjectView(R.id.live_list)
    ListView live_list;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.tv_count)
    TextView tv_count;
    @InjectView(R.id.LLNull_order)
    LinearLayout LLNull_order;
    @InjectView(R.id.tvNull)
    TextView tvNull;
    HuobanAdapter adapter;

    /**
     * Handles only btnback; other ids fall through without action.
     */
    @OnClick({R.id.btnback})
    @Override
    public void setOnButtonClickListener(View view) {
        switch (view.getId()) {
            case R.id.btnback:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_team);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        title.setText("优优伙伴");
        // The adapter is attached before the fetch, so the list has an adapter while the request
        // is pending.
        adapter = new HuobanAdapter(this);
        live_list.setAdapter(adapter);
        getDataForNet();
    }

    /**
     * 进行事件的处理
     */
    @Override
    protected void initEvent() {

    }

    private void printTeamBean(TeamBean bean) {
        Log.i("Infoss", "toJson:" + JsonUtils.translateToJson(bean));

        TeamBean.DataEntity data = bean.getData();
        if (data != null) {
            oneDepList = data.getOneDepList();
            if (oneDepList.size() == 0) {
                LLNull_order.setVisibility(View.VISIBLE);
            } else
                LLNull_order.setVisibility(View.GONE);
            //  一级优优伙伴
            Log.i("Infoss", "getOneDepList:" + data.getOneDepList());
            //  二级优优伙伴
            Log.i("Infoss", "getTwoDepList:" + data.getTwoDepList());
            //  一级客户
            Log.i("Infoss", "getOneMemList:" + data.getOneMemList());
            //  二级客户
            Log.i("Infoss", "getTwoMemList:" + data.getTwoMemList());
        } else
            Log.i("Infoss", "getTwoMemList is null");
    }

    public void getDataForNet() {

        // Each path out of the request must cancel this indicator, which is why both callbacks
        // start with cancel().
        ProgressHelper.getInstance().show(this, true);
        OkHttpClientManager.getAsyn("https://www.vendor.example/wap/member/findLowerLevelDistributor.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("MyTeamActivity_获取团队的数据时出现的异常", e.toString());

            }

            @Override
            public void onResponse(String response) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("MyTeamActivity_获取团队的数据时出现的数据", response);
                // A null body is ignored, leaving the screen as it was.
                if (response != null) {

                    try {
                        JSONObject object = new JSONObject(response);
                        // A reply without a "data" array throws JSONException here, which is
                        // printed and leaves the list and labels unchanged.
                        JSONArray dataArray = object.getJSONArray("data");
                        MyTeamBean[] selectedDuiHuanInfos = JSONHelper.parseArray(dataArray, MyTeamBean.class);
                        teamBeenlist.clear();
                        teamBeenlist.addAll(Arrays.asList(selectedDuiHuanInfos));
                        // For an empty array, only the placeholder is shown and neither the
                        // adapter nor tv_count is updated.
                        if (teamBeenlist.size() == 0)
                            LLNull_order.setVisibility(View.VISIBLE);
                        else {
                            LLNull_order.setVisibility(View.GONE);
                            adapter.setData(teamBeenlist);
                            // The count comes from the parsed size; three entries give
                            // "您的优优伙伴共3人".
                            tv_count.setText("您的优优伙伴共" + teamBeenlist.size() + "人");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
