/*
 * Shows a product list inside a pull-to-refresh scroll view. initView inflates zhubo_layout and
 * lets ButterKnife fill the annotated fields, then initData calls initViewss. initViewss sets the
 * header labels, the refresh mode, the ShangDianAdapter and the refresh listener. It dereferences
 * refresh and live_list, so it depends on the injection in initView having run first.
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
import com.ObteRa.obtera.adapter.ShangDianAdapter;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.view.ScrollListviewDelete;
import com.ObteRa.obtera.view.SimulationHeadTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 商品列表
 */
public class ShangPingFragment extends BaseFragment {

    @InjectView(R.id.live_list)
    ScrollListviewDelete live_list;
    @InjectView(R.id.refresh)
    PullToRefreshScrollView refresh;
    /**
     * Created in initViewss rather than injected, so it is null until initData has run.
     */
    ShangDianAdapter adapter;

    @InjectView(R.id.LLNull_order)
    LinearLayout LLNull_order;
    @InjectView(R.id.tvNull)
    TextView tvNull;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.zhubo_layout, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected void initData() {
        initViewss();
    }

    private void initViewss() {
        // Lets the user keep scrolling the content while the refresh indicator is showing.
        refresh.setScrollingWhileRefreshingEnabled(true);
        // 下拉刷新
        refresh.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.release_to_refresh));
        // getLoadingLayoutProxy(true, false) selects only the start loading layout, so these three
        // labels apply to the pull-down header; the bottom footer keeps the library's own texts.
        refresh.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.YESrefreshing));
        refresh.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.UPrefreshing));
        adapter = new ShangDianAdapter(getActivity());
        // BOTH allows pulling from the top and the bottom; each pull only runs a
        // SimulationHeadTask that closes the spinner.
        refresh.setMode(PullToRefreshBase.Mode.BOTH);
        live_list.setAdapter(adapter);
        // Both pulls start a SimulationHeadTask on refresh.
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new SimulationHeadTask(refresh).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new SimulationHeadTask(refresh).execute();
            }
        });
    }
}
