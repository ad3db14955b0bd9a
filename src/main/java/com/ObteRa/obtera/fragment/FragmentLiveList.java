/*
 * Shows the live rooms currently on air in a pull-to-refresh grid and opens the room the user
 * picks. initData prepares the views and starts a 10-second timer that closes a progress dialog
 * left open. It also registers the current user with LiveKit, from the saved UserInfoBean or from
 * the server, and connects RongIM. The room list is fetched in onStart, on pull to refresh, and in
 * onResume when Config.logingbackflush is set. Each fetch replaces the contents of roomList, which
 * the adapter shows and the item click handler indexes. Static flags in Config carry state to and
 * from other screens.
 */
package com.ObteRa.obtera.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.ActivityReplay;
import com.ObteRa.obtera.activity.LiveLookActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.adapter.RoomShowAdapter;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.bean.ZhiboBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.RongIMUtil;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ScreenHelper;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.UmengConfig;
import com.ObteRa.obtera.view.NoScrollGridView;
import com.ObteRa.obtera.view.SimulationHeadTask;
import com.ObteRa.obtera.zhibo.LiveKit;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLiveList extends BaseFragment   {
    private static final String TAG = "FragmentLiveList";
    @InjectView(R.id.LLNull_order)
    LinearLayout LLNull_order;

    @InjectView(R.id.tvNull)
    TextView tvNull;

    /**
     * This one list is used by the adapter and by the click handler, so a grid position means the
     * same room in both.
     */
    private ArrayList<ZhiboBean> roomList = new ArrayList<ZhiboBean>();
    @InjectView(R.id.zhibo_new_ll)
    LinearLayout zhibo_new_ll;
    @InjectView(R.id.live_ll)
    LinearLayout live_ll;
    @InjectView(R.id.ll_zhibi)
    LinearLayout ll_zhibi;
    @InjectView(R.id.refresh)
    PullToRefreshScrollView refresh;
    @InjectView(R.id.listview)
    NoScrollGridView listview;
    @InjectView(R.id.live_grid)
    NoScrollGridView mLiveGrid;
    boolean isfristloging=true;
    RoomShowAdapter roomShowAdapter;
    MyCount mc;
    private boolean isLogin;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.liveframent_layout, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        initViews();
        // 10 seconds total with a 1-second tick. Only onFinish acts: it cancels the progress
        // dialog if nothing has closed it by then.
        mc = new MyCount(10*1000, 1000);
        mc.start();
        ProgressHelper.getInstance().show(getActivity(), true);
        // A user saved by an earlier session is used at once. Otherwise it is fetched, and
        // getUserData stores it for later launches.
        UserInfoBean data = (UserInfoBean) SPUtils.readProduct(getActivity(), "user");
        if (data != null)
        {
            saveliveUserinfo(data);
        }else{
            getUserData();
        }
        RongIMUtil.connRongIm(getActivity());

        initViews();
        mLiveGrid.setFocusable(false);
        mLiveGrid.scrollTo(0,0);
        // Gives ll_zhibi a top margin equal to the status bar height, so its content starts below
        // the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_zhibi.getLayoutParams();
        params.setMargins(0,ScreenHelper.getStatusHeight(getActivity()),0,0);
        ll_zhibi.setLayoutParams(params);
        roomShowAdapter = new RoomShowAdapter(getActivity());
        mLiveGrid.setAdapter(roomShowAdapter);
        mLiveGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /**
             * 友盟统计：大众点播间统计
             */
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_lsRoom);
                isLogin = (Boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
                // Config.isfristlogin limits the login check to the first tap. That tap clears the
                // flag and, if not logged in, opens the login screen and stops; later taps skip
                // the check.
                if(Config.isfristlogin){
                    Config.isfristlogin = false;

                    if(!isLogin){
                        startActivity(new Intent(UIUtils.getContext(), MyLoginActivity.class));
                        return;
                    }
                }
                UserInfoBean data = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(),"user");
                if (data!= null)
                {
                    Config.isform=1;
                    // position indexes roomList directly because the adapter was given that same
                    // list.
                    ZhiboBean zhiboBean = roomList.get(position-0);
                    // A room needs both a pull URL and a room number to be watched. The bean
                    // reaches LiveLookActivity through Config.kaibozhubobean, not through the
                    // intent.
                    if (!StringTools.isEmpty(zhiboBean.pullUrl) && !StringTools.isEmpty(zhiboBean.videoRoomNo)){

                        Intent intent = new Intent(getActivity(), LiveLookActivity.class);
                        Config.kaibozhubobean =zhiboBean;
                        startActivity(intent);
                    }else{
                        ToastUtils.show(getActivity(), "主播已停播", Toast.LENGTH_SHORT);
                    }
                }else{
                    ToastUtils.show(getActivity(), "用户信息获取有误", Toast.LENGTH_SHORT);
                }

            }
        });
    }



    /**
     * The view injector binds this to both zhibo_new_ll and zhibo_ll. Only zhibo_new_ll opens the
     * replay screen; zhibo_ll falls to default and does nothing.
     */
    @OnClick({R.id.zhibo_new_ll, R.id.zhibo_ll})
    public void myonclic(View v)
    {
        switch (v.getId()) {
            case R.id.zhibo_new_ll:
                Intent intent = new Intent(getActivity(), ActivityReplay.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // Runs on every start, so returning to this screen reloads the list.
        getLiveList();
        super.onStart();
    }

    @Override
    public void onResume() {
        // One-shot flag: it is cleared before the reload, so a later resume does not fetch again
        // unless something sets it anew.
        if(Config.logingbackflush)
        {
            Config.logingbackflush = false;
            getLiveList();
        }
        // Reconnects to RongIM whenever Config.isLoginRongyun says the connection is not up.
        if(!Config.isLoginRongyun) {
            RongIMUtil.connRongIm(getActivity());
        }
        super.onResume();
    }
    /**
     * Builds the LiveKit user from the id as text, a name made of the member rank name followed by
     * the nickname, and the head image or an empty portrait. Without a nickname a random number
     * goes in its place: (int)(Math.random()*9000) is 0 to 8999, and adding 1000 gives 1000 to
     * 9999, so the name can change on every call.
     */
    public void saveliveUserinfo(UserInfoBean data) {
        if (data != null) {
            String userid = ""+data.getData().getId();
            if(!StringUtils.isEmpty(userid)) {
                String level = data.getData().getMemberRank().getName();
                String username;
                if(!StringUtils.isEmpty(data.getData().getNickName())){
                    username = level +data.getData().getNickName();
                }else {
                    int suijishu = (int)(Math.random()*9000)+1000;
                    username = level +"乐享"+ suijishu + "会员";
                }
                String portrait;
                if(!StringUtils.isEmpty(data.getData().getHeadImg())){
                    portrait =data.getData().getHeadImg();
                }else {
                    portrait = "";
                }
                LiveKit.setCurrentUser(new UserInfo(userid, username, Uri.parse(portrait)));
            }else{
                ToastUtils.show(getActivity(), "用户信息获取有误", Toast.LENGTH_SHORT);
            }
        }
    }
    /**
     * 初始化界面
     */
    private void initViews() {

        // Mode BOTH allows a pull from either end. Both ends trigger the same listener below, so
        // either pull reloads the whole list.
        refresh.setMode(PullToRefreshBase.Mode.BOTH);
        refresh.onRefreshComplete();
        refresh.setScrollingWhileRefreshingEnabled(true);

        // These labels are set only on the loading layout at the start end.
        refresh.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.release_to_refresh));
        refresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.YESrefreshing));
        refresh.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.UPrefreshing));

        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    getLiveList();
                    // The refresh view is handed to SimulationHeadTask; getLiveList itself never
                    // calls onRefreshComplete.
                    new SimulationHeadTask(refresh).execute();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    @Override
    public void onDestroy() {
        // Stops the countdown and the adapter's timers so none of them fire after the fragment is
        // gone.
        if (mc != null) {
            mc.cancel();
        }
        if (roomShowAdapter != null) {
            roomShowAdapter.cancelTimers();
        }
        super.onDestroy();
    }
    public void getUserData() {
        // Errors are ignored, so after a failure the user is simply not registered with LiveKit.
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/view.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.i("用户信息", response);
                        // A body that is empty or contains an HTML closing tag is not JSON, so
                        // parsing is skipped and nothing is saved.
                        if (TextUtils.isEmpty(response) || (response.contains("</html>"))) {
                        } else {
                            LogUtils.i("解析用户数据json");
                            UserInfoBean resultUserInfoBean = new Gson().fromJson(response,
                                    UserInfoBean.class);
                            if (resultUserInfoBean != null) {
                                String userid = ""+resultUserInfoBean.getData().getId();
                                if(!StringUtils.isEmpty(userid)) {
                                    String level = resultUserInfoBean.getData().getMemberRank().getName();
                                    String username;
                                    if(!StringUtils.isEmpty(resultUserInfoBean.getData().getNickName())){
                                        username = level +resultUserInfoBean.getData().getNickName();
                                    }else {
                                        int suijishu = (int)(Math.random()*9000)+1000;
                                        username = level +"乐享"+ suijishu + "会员";
                                    }
                                    String portrait;
                                    if(!StringUtils.isEmpty(resultUserInfoBean.getData().getHeadImg())){
                                        portrait =resultUserInfoBean.getData().getHeadImg();
                                    }else {
                                        portrait = "";
                                    }
                                    LiveKit.setCurrentUser(new UserInfo(userid, username, Uri.parse(portrait)));
                                }else{
                                    ToastUtils.show(getActivity(), "用户信息获取有误", Toast.LENGTH_SHORT);
                                }
                            }
                            // Saved under the same key initData reads, so later launches take the
                            // stored user instead of calling this method.
                            SPUtils.saveProduct(UIUtils.getContext(),"user",resultUserInfoBean);
                        }
                    }
                }
        );
    }

    private void getLiveList() {
        ProgressHelper.getInstance().show(getActivity(), false);
        OkHttpClientManager.getAsyn("https://www.shop.example/app/live/getOnAirList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is cancelled in both callbacks. The 10-second timer closes it only if
                // neither callback has run.
                ProgressHelper.getInstance().cancel();
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // The rooms are the data array of the response. A missing key or a malformed
                    // body raises JSONException, which leaves roomList and the adapter as they
                    // were.
                    JSONArray jsonarry = jsonobject.getJSONArray("data");

                    ZhiboBean[] array = JSONHelper.parseArray(jsonarry.toString(), ZhiboBean.class);
                    // Refilled in place rather than replaced, so the click handler and the adapter
                    // keep the same list object.
                    roomList.clear();
                    roomList.addAll(Arrays.asList(array));

                    roomShowAdapter.setData(roomList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Serves only as a timeout: onTick does nothing, and onFinish closes the shared progress
     * dialog if it is still showing.
     */
    class MyCount extends CountDownTimer {  //定义MyCount这个内部类，继承CountDownTimer，作为倒计时的类

        /*
         @ MillisInFuture:倒计时的总数时间
         @ countDownInterval:更新UI的时间
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long l) {    //重写CountDownTimer的抽象方法
        }

        @Override
        public void onFinish() {
            if(ProgressHelper.getInstance().isShow())
            {
                ProgressHelper.getInstance().cancel();
            }
        }
    }
}
