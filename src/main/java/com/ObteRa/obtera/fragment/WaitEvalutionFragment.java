/*
 * Shows the orders waiting for review in the RecyclerView and adapter set up by BaseOrderFragment,
 * fetching them page by page with the "unreview" status. lazyLoad, onRefresh, onLoadMoreRequested
 * and toBackcallRefresh each request a page through getData and advance page. refreshView either
 * appends a page to mDatas or replaces its contents. A tap on an item is resolved to the child
 * view under the touch point and passed, wrapped with its order, to the FragmentItemClick given to
 * create.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.PaymentAdapter;
import com.ObteRa.obtera.base.CallbackRefresh;
import com.ObteRa.obtera.base.FragmentItemClick;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.common.WrapperViewClick;
import com.ObteRa.obtera.listener.RecyclerItemListener;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评价
 */
public class WaitEvalutionFragment extends BaseOrderFragment implements CallbackRefresh {

    /**
     * Passed as the code and tag of each WrapperViewClick this fragment sends.
     */
    public static final int TAG_CODE = WaitEvalutionFragment.class.hashCode();
    public static final String TAG = WaitEvalutionFragment.class.getName();

    private List<MyOrderBean.DataEntity.ContentEntity> mDatas = new ArrayList<>();
    /**
     * Next page to request. getData(url, "unreview", page++) sends the current value and then
     * increments it, so after the first load page is 2.
     */
    private int page = 1;
    private FragmentItemClick mFragmentItemClick;

    public WaitEvalutionFragment() {
    }

    /**
     * Private, so the listener is set only through create; with the public constructor
     * mFragmentItemClick stays null and taps send nothing.
     */
    private WaitEvalutionFragment(FragmentItemClick clickListener) {
        mFragmentItemClick = clickListener;
    }

    public static WaitEvalutionFragment create(Bundle args, FragmentItemClick clickListener) {
        WaitEvalutionFragment fragment = new WaitEvalutionFragment(clickListener);
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }


    @Override
    BaseQuickAdapter getAdapter() {
        return new PaymentAdapter(R.layout.order_listview_item, mDatas);
    }


    @Override
    protected void initData() {
        super.initData();

        mOrderLv.addOnItemTouchListener(new RecyclerItemListener(mOrderLv) {
            @Override
            public void OnItemClickListener(RecyclerView.ViewHolder holder, MotionEvent e) {
                toCalculationCoordinate(holder, e);
            }
        });
    }

    /**
     * 计算坐标
     *
     * @param holder
     * @param e
     */
    private void toCalculationCoordinate(RecyclerView.ViewHolder holder, MotionEvent e) {
        int clickX = (int) e.getRawX();
        int clickY = (int) e.getRawY();
        // 获取 子条目 所有的  子View
        List<View> allChildView = findAllTarget(holder.itemView);
        // 根据 坐标 查找对应的 view
        View view = target(allChildView, clickX, clickY);
        // 包装 数据
        if (view != null && mFragmentItemClick != null) {
            // 封装 点击针对的id
            int clickId = 9;
            // Only a TextView's text is mapped through UIUtils.changeClickId; any other view keeps
            // the default id set just above.
            if (view instanceof TextView) {
                String content = ((TextView) view).getText().toString();
                clickId = UIUtils.changeClickId(content);
            }
            // 添加 tag用于标识 一级按钮
            WrapperViewClick wrapperViewClick = new WrapperViewClick(TAG_CODE, view, mDatas.get(holder.getAdapterPosition()));
            // mDatas is the same list handed to PaymentAdapter, so the holder's adapter position
            // indexes the order shown in the tapped row.
            wrapperViewClick.setTag(TAG);
            wrapperViewClick.setArgs(clickId);
            // 分发数据给 订单 fragment 处理
            mFragmentItemClick.onItemCLick(wrapperViewClick);
        }

    }


    /**
     * Fragment数据的懒加载
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        Log.i("Infoss", "WaitEvalutionFragment  lazyLoad");
        // Swipe refresh is off during the first load; refreshView turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        getData(url, "unreview", page++);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.i("Infoss", "WaitEvalutionFragment  onInvisible");
    }

    @Override
    void refreshView(List<MyOrderBean.DataEntity.ContentEntity> mList, boolean isLoadMore) {
        LogUtils.i("Infoss", "isLoadMore:" + isLoadMore + " mList:" + (mList == null ? null : mList.size()));
        if (mOrderLv.getVisibility() != View.VISIBLE) {
            mOrderLv.setVisibility(View.VISIBLE);
        }
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.setEnabled(true);
        }
        if (isLoadMore) {
            if (mList != null) {
                mDatas.addAll(mList);
                // The new rows start where the old list ended: with 10 rows and 5 new ones, mDatas
                // grows to 15 and the insert covers positions 10 to 14.
                mOrderAdapter.notifyItemRangeInserted(mDatas.size() - mList.size(), mList.size());
            }
        } else {
            // On a replacing result a null mList keeps the old rows, but load-more is still
            // re-enabled and the adapter redrawn.
            mOrderAdapter.setEnableLoadMore(true);
            if (mList != null) {
                mDatas.clear();
                mDatas.addAll(mList);
            }
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    private void fetchData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        getData(url, "unreview", page++);
    }

    @Override
    public void onRefresh() {
        mOrderAdapter.setEnableLoadMore(false);
        fetchData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        super.onLoadMoreRequested();
        Log.i("Infoss", "totalPage:" + totalPage + "  page:" + page);
        // Paging stops once page has passed totalPage. With totalPage 3 and pages 1 to 3 fetched,
        // page is 4 and loadMoreEnd is called. An empty mDatas or a totalPage of 0 always fetches
        // again.
        if (!mDatas.isEmpty() && totalPage != 0 && page > totalPage) {
            mOrderAdapter.loadMoreEnd();
        } else {
            isLoadMore = true;
            fetchData(false);
        }
    }

    @Override
    public void toBackcallRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        // The list stays hidden while page 1 is refetched; refreshView makes it visible again.
        mOrderLv.setVisibility(View.GONE);
        page = 1;
        getData(url, "unreview", page++);
    }
}
