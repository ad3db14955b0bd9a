/*
 * Shows a list of ContributBean rows fetched from the server for the saved user. initData sets up
 * ContribAdapter, and only when a "user" UserInfoBean is stored does it derive monstatus and
 * memberID and call getList. getList requests the list asynchronously, parses data.hostmss and
 * hands the result to the adapter. The two tab labels only restyle themselves in myback.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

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

public class JiFenFrag extends BaseFragment {

    @InjectView(R.id.yue_ctrol)
    TextView yue_ctrol;
    @InjectView(R.id.all_ctrol)
    TextView all_ctrol;
    ContribAdapter adapter;
    @InjectView(R.id.listview)
    ListView listview;
    public String hostid = "";
    ArrayList<ContributBean> contributBeenlist = new ArrayList<>();
    UserInfoBean data;
    ArrayList<String> list = new ArrayList<>();
    public String monstatus = "";
    public String memberID = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.balance_frag, null);
        // Fills yue_ctrol, all_ctrol and listview from the inflated layout; listview stays null
        // until this has run, and initData relies on it.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    protected void initData() {
        adapter = new ContribAdapter(getActivity());
        listview.setAdapter(adapter);
        // Without a stored user no request is sent and the list stays empty.
        data = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        if (data != null) {
            String strdata = StringTools.convertData17(StringTools.convertData());
             // Keeps everything before the last '-', e.g. "a-b-c" becomes "a-b"; strdata must
             // contain a '-' or substring throws.
             monstatus = strdata.substring(0, strdata.lastIndexOf("-"));
            // Appending "" turns the id into its string form for the query.
            memberID = data.getData().getId() + "";
            getList();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @OnClick({R.id.yue_ctrol, R.id.all_ctrol,})
    public void myback(View view) {
        // Styling only: the tapped tab gets the e6e6 background and tv_back2 text, the other
        // reverts to white and tv_back, and nothing is reloaded.
        switch (view.getId()) {
            case R.id.yue_ctrol:
                yue_ctrol.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r72_e6e6));
                yue_ctrol.setTextColor(getResources().getColor(R.color.tv_back2));
                all_ctrol.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r72_white));
                all_ctrol.setTextColor(getResources().getColor(R.color.tv_back));
                break;
            case R.id.all_ctrol:
                all_ctrol.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r72_e6e6));
                all_ctrol.setTextColor(getResources().getColor(R.color.tv_back2));
                yue_ctrol.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r72_white));
                yue_ctrol.setTextColor(getResources().getColor(R.color.tv_back));
                break;
        }
    }

    public void getList() {
        // hostID is sent empty; monstatus and memberID come from initData, so this must not run
        // before they are set.
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/order/findHostid.jhtml?hostID=&monstatus=" + monstatus + "&memberID=" + memberID, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The list is cleared on every response, but the adapter only receives it when at
                // least one bean was parsed.
                contributBeenlist.clear();
                LogUtils.i("用户信息", response);
                if (!TextUtils.isEmpty(response)) {
                    // A body containing "</html>" is an HTML page rather than JSON and is skipped.
                    if (!response.contains("</html>")) {
                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            JSONObject dataJsonObject = jsonobject.getJSONObject("data");
                            JSONArray testArry = dataJsonObject.getJSONArray("hostmss");
                            // Expects a shape like {"data":{"hostmss":[...]}}; a missing key
                            // throws JSONException, which is only printed.
                            ContributBean[] testJaons = JSONHelper.parseArray(testArry, ContributBean.class);
                            if (testJaons != null && testJaons.length != 0) {
                                contributBeenlist.addAll(Arrays.asList(testJaons));
                                adapter.setData(contributBeenlist);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
