/*
 * Shows the streamers list inside a PullToRefreshScrollView. Its views are bound with ButterKnife
 * in initView, and pull-down refresh is configured in initData. Pulling down runs a
 * SimulationHeadTask on the refresh view, while pulling up does nothing.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.view.ScrollListviewDelete;
import com.ObteRa.obtera.view.SimulationHeadTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ZhuboFragment extends BaseFragment {
    @InjectView(R.id.live_list)
    ScrollListviewDelete live_list;
    @InjectView(R.id.refresh)
    PullToRefreshScrollView refresh;
    @InjectView(R.id.LLNull_order)
    LinearLayout LLNull_order;
    @InjectView(R.id.tvNull)
    TextView tvNull;

    // 视频直播主播们
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from container are not applied to the root.
        View view = View.inflate(getActivity(), R.layout.zhubo_layout, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        // Uses the injected refresh field, so initView's inject must have run first.
        initViewss();
    }

    private void initViewss() {
        // Lets the content keep scrolling while the header shows its refreshing state.
        refresh.setScrollingWhileRefreshingEnabled(true);
        // getLoadingLayoutProxy(true, false) targets only the start (pull-down) loading layout, so
        // these labels leave the pull-up footer as it is.
        refresh.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.release_to_refresh));
        refresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.YESrefreshing));
        refresh.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.UPrefreshing));
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new SimulationHeadTask(refresh).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }
}
