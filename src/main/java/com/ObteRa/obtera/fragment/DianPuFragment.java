/*
 * Shows a list inside a pull-to-refresh scroll view. initView inflates the layout and binds the
 * views. initData then sets the refresh labels, attaches a DianPuAdapter and registers pull
 * handlers. Pulling in either direction starts a SimulationHeadTask on the refresh view.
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
import com.ObteRa.obtera.adapter.DianPuAdapter;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.view.ScrollListviewDelete;
import com.ObteRa.obtera.view.SimulationHeadTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class DianPuFragment extends BaseFragment {
    @InjectView(R.id.live_list) ScrollListviewDelete live_list;
    @InjectView(R.id.refresh) PullToRefreshScrollView refresh;
    @InjectView(R.id.LLNull_order) LinearLayout LLNull_order;
    @InjectView(R.id.tvNull) TextView tvNull;
    DianPuAdapter adapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root layout parameters are not applied from a
        // container.
        View view = View.inflate(getActivity(), R.layout.zhubo_layout, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        initViewss();
    }


    private void initViewss(){
        refresh.setScrollingWhileRefreshingEnabled(true);
        // The proxy is taken with start true and end false, so these three labels change only the
        // pull-down header. The pull-up footer keeps the library's own text.
        refresh.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.release_to_refresh));// 刚下拉时，显示提拉刷新
        refresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.YESrefreshing));// 加载数据中时
        refresh.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.UPrefreshing));
        adapter = new DianPuAdapter(getActivity());
        // BOTH also enables pull-up, whose handler below only closes the spinner again.
        refresh.setMode(PullToRefreshBase.Mode.BOTH);
        live_list.setAdapter(adapter);
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // The task gets the refresh view, which is what lets it act on the refresh state
                // once it runs.
                SimulationHeadTask simulationHeadTask = new SimulationHeadTask(refresh);
                simulationHeadTask.execute();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                new SimulationHeadTask(refresh).execute();
            }
        });
    }
}
