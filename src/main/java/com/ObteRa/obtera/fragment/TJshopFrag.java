/*
 * Shows the recommended-shop screen as a pull-to-refresh scroll view. initView inflates
 * tjshop_frag and injects refresh, and initData configures labels, mode and a listener on it. A
 * pull from the top starts a SimulationHeadTask. A pull from the bottom starts a MyCount timer
 * whose onFinish ends the refresh, so the footer spinner stays for about three seconds.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.view.SimulationHeadTask;
import com.ObteRa.obtera.view.flush.SwipyRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 推荐店铺
 */
public class TJshopFrag extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    @InjectView(R.id.refresh)
    PullToRefreshScrollView refresh;
    /**
     * Holds the latest pull-up timer; each pull-up replaces it with a new one.
     */
    MyCount mc;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.tjshop_frag, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        initViews();
    }

    private void initViews() {
        refresh.setScrollingWhileRefreshingEnabled(true);
        // 下拉刷新
        refresh.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.release_to_refresh));
        refresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.YESrefreshing));
        refresh.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.UPrefreshing));
        refresh.setMode(PullToRefreshBase.Mode.BOTH);

        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new SimulationHeadTask(refresh).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // This is 3000 ms in total with a 1000 ms tick. onTick does nothing, so the only
                // effect is that onFinish calls refresh.onRefreshComplete about three seconds
                // after the pull.
                mc = new MyCount(3000, 1000);
                mc.start();
            }
        });
    }


    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            refresh.onRefreshComplete();
        }

    }

    @Override
    public void onRefresh(int position) {

    }

    @Override
    public void onLoad(int position) {

    }
}
