/*
 * Shows the current user's balance contribution list with a this-month/all toggle. initData reads
 * the stored user. If one exists, it sets monstatus to the current month and memberID to the user
 * id, then loads the list. Each toggle click restyles both buttons, sets monstatus and reloads.
 * getList parses data.hostmss into ContributBean objects with JSONHelper and hands them to
 * ContribAdapter.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.ContribAdapter;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.bean.ContributBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贡献榜的余额页(ContributionActivity 第0页),写法同 JiFenFrag:按当前用户取贡献列表
 * (data.hostmss)交给 ContribAdapter。"本月"(yue_ctrol)取本月的,"全部"(all_ctrol)取全部的
 */
public class BalanceFrag extends BaseFragment {

    TextView yue_ctrol;
    TextView all_ctrol;
    ListView listview;
    ContribAdapter adapter;
    /**
     * One list is reused for every request: it is cleared at the start of each response and then
     * refilled.
     */
    ArrayList<ContributBean> contributBeenlist = new ArrayList<>();
    UserInfoBean data;
    /**
     * 月份 yyyy-MM,为空时取全部
     */
    public String monstatus = "";
    /**
     * Holds the user id as a string. It stays empty when no user is stored, and in that case no
     * request is ever sent.
     */
    public String memberID = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.balance_frag, null);
        yue_ctrol = (TextView) view.findViewById(R.id.yue_ctrol);
        all_ctrol = (TextView) view.findViewById(R.id.all_ctrol);
        listview = (ListView) view.findViewById(R.id.listview);
        return view;
    }

    @Override
    protected void initData() {
        adapter = new ContribAdapter(getActivity());
        listview.setAdapter(adapter);
        // Without a stored user, nothing is loaded, and the toggles only restyle the buttons.
        data = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        if (data != null) {
            monstatus = currentMonth();
            memberID = data.getData().getId() + "";
            getList();
        }
    }

    @Override
    protected void initEvent() {
        yue_ctrol.setOnClickListener(this);
        all_ctrol.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View view) {
        switch (view.getId()) {
            case R.id.yue_ctrol:
                // The pressed button gets the highlighted drawable and text colour and the other
                // gets the plain ones, so exactly one looks selected.
                yue_ctrol.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r72_e6e6));
                yue_ctrol.setTextColor(getResources().getColor(R.color.tv_back2));
                all_ctrol.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r72_white));
                all_ctrol.setTextColor(getResources().getColor(R.color.tv_back));
                monstatus = currentMonth();
                break;
            case R.id.all_ctrol:
                all_ctrol.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r72_e6e6));
                all_ctrol.setTextColor(getResources().getColor(R.color.tv_back2));
                yue_ctrol.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r72_white));
                yue_ctrol.setTextColor(getResources().getColor(R.color.tv_back));
                monstatus = "";
                break;
            default:
                // A click from any other view leaves both the filter and the list unchanged.
                return;
        }
        // 没有用户信息时不请求
        if (data != null) {
            getList();
        }
    }

    /**
     * 当前月份,如 2024-05
     */
    private String currentMonth() {
        // Cuts the formatted current date at its last hyphen, dropping the final segment so that
        // only the year and month remain.
        String strdata = StringTools.convertData17(StringTools.convertData());
        return strdata.substring(0, strdata.lastIndexOf("-"));
    }

    public void getList() {
        // hostID is always sent empty. The month filter and member id are read from the fields at
        // the moment of the call.
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/order/findHostid.jhtml?hostID=&monstatus=" + monstatus + "&memberID=" + memberID, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.i("余额贡献列表异常", e.toString());
            }

            @Override
            public void onResponse(String response) {
                // Old rows are dropped even when the body turns out empty or unparsable, so a bad
                // response shows an empty list. onError does not touch the list, so a failed
                // request keeps the old rows.
                contributBeenlist.clear();
                LogUtils.i("余额贡献列表", response);
                // A body containing </html> is a web page rather than JSON, so it is not parsed.
                if (!TextUtils.isEmpty(response) && !response.contains("</html>")) {
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        JSONObject dataJsonObject = jsonobject.getJSONObject("data");
                        JSONArray testArry = dataJsonObject.getJSONArray("hostmss");
                        ContributBean[] testJaons = JSONHelper.parseArray(testArry, ContributBean.class);
                        if (testJaons != null) {
                            contributBeenlist.addAll(Arrays.asList(testJaons));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 切换本月/全部后列表可能变空,空表也要刷新
                adapter.setData(contributBeenlist);
            }
        });
    }
}
