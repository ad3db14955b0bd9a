/*
 * Shows the all-orders tab of the order list. Page requests go to the inherited getData, and the
 * refreshView override either appends rows to mDatas or replaces them. page always holds the next
 * page to request: each fetch sends the current value and then increments it, and a refresh first
 * resets it to 1. A tap on a row is resolved to the tapped child view, mapped to an action number
 * and forwarded as a WrapperViewClick.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.OrderAdapter;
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

//全部订单
public class AllOrderFragment extends BaseOrderFragment implements CallbackRefresh {

    /**
     * Derived from the identity hashCode of the class, so it stays stable within one run but is
     * not a fixed constant across runs.
     */
    public static final int TAG_CODE = AllOrderFragment.class.hashCode();
    public static final String TAG = AllOrderFragment.class.getName();

    FragmentItemClick mFragmentItemClick;
    private List<MyOrderBean.DataEntity.ContentEntity> mDatas = new ArrayList<>();
    private int page = 1;

    /**
     * Android uses this no-arg constructor when it recreates a fragment. An instance made this way
     * has no mFragmentItemClick, so the guard in toCalculationCoordinate drops row clicks.
     */
    public AllOrderFragment() {
    }

    private AllOrderFragment(FragmentItemClick mFragmentItemClick) {
        this.mFragmentItemClick = mFragmentItemClick;
    }

    public static AllOrderFragment create(Bundle args, FragmentItemClick mFragmentItemClick) {
        Log.i("Infoss", "AllOrderFragment create");
        AllOrderFragment allOrderFragment = new AllOrderFragment(mFragmentItemClick);
        if (args != null) {
            allOrderFragment.setArguments(args);
        }
        return allOrderFragment;
    }

    @Override
    BaseQuickAdapter getAdapter() {
        return new OrderAdapter(R.layout.order_listview_item, mDatas);
    }

    @Override
    protected void initData() {
        super.initData();
        Log.i("Infoss", "initData");
        mOrderLv.addOnItemTouchListener(new RecyclerItemListener(mOrderLv) {
            @Override
            public void OnItemClickListener(RecyclerView.ViewHolder viewHolder, MotionEvent e) {
                toCalculationCoordinate(viewHolder, e); //计算坐标
            }
        });
    }

    /**
     * 当界面显示时 加载数据
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        Log.i("Infoss", "AllOrderFragment  lazyLoad");
        // Pull-to-refresh stays off until the first page arrives, and refreshView turns it back
        // on.
        mSwipeRefreshLayout.setEnabled(false);
        // On first load this requests page 1 and leaves page at 2.
        getData(url, "", page++);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.i("Infoss", "AllOrderFragment  onInvisible");
    }

    /**
     * 计算item中view的坐标,判断用户操作的是item中的哪一个控件
     */
    private void toCalculationCoordinate(RecyclerView.ViewHolder viewHolder, MotionEvent e) {
        View view;
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();

        List<View> mViews = findAllTarget(viewHolder.itemView); //所有控件
        view = target(mViews, x, y); //选中的控件
        if (view != null && mFragmentItemClick != null) {
            // 9 is the action number used when the hit view is not a TextView. For a TextView, its
            // text goes through UIUtils.changeClickId, so the button label decides the action.
            int args = 9;
            if (view instanceof TextView) {
                args = UIUtils.changeClickId(((TextView) view).getText().toString());
            }
            WrapperViewClick wrapperViewClick = new WrapperViewClick(TAG_CODE, view, mDatas.get(viewHolder.getAdapterPosition()));
            wrapperViewClick.setArgs(args);
            wrapperViewClick.setTag(TAG);
            mFragmentItemClick.onItemCLick(wrapperViewClick);
        }
    }

    @Override
    void refreshView(List<MyOrderBean.DataEntity.ContentEntity> data, boolean isLoadMore) {
        LogUtils.i("Infoss", "isLoadMore:" + isLoadMore + " mList:" + (data != null ? data.size() : null));
        if (mOrderLv.getVisibility() != View.VISIBLE) {
            mOrderLv.setVisibility(View.VISIBLE);
        }
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.setEnabled(true);
        }
        // For a load-more, rows are appended. With 10 rows held and 5 new ones, the insert notice
        // starts at 15 - 5 = 10 and covers 5 items, which are positions 10 to 14.
        if (isLoadMore) { //当 加载更多操作时 更新数据
            if (data != null) {
                mDatas.addAll(data);
                mOrderAdapter.notifyItemRangeInserted(mDatas.size() - data.size(), data.size());
            }
        } else {
            // A fresh first page re-enables load-more, which onRefresh had switched off. A null
            // data list leaves the old rows in place but still triggers a redraw.
            mOrderAdapter.setEnableLoadMore(true);
            if (data != null) {
                mDatas.clear();
                mDatas.addAll(data);
            }
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载数据
     *
     * @param isRefresh 是否为刷新
     */
    private void fetchData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        getData(url, "", page++);
    }

    @Override
    public void onRefresh() {
        mOrderAdapter.setEnableLoadMore(false);
        fetchData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        Log.i("Infoss", "totalPage:" + totalPage + "  page:" + page);
        // More is fetched while there are no rows, while the page count is unknown (0), or while
        // page has not passed totalPage. For example, with totalPage 3 a request goes out for page
        // 3, and loading stops once page reaches 4.
        if (mDatas.isEmpty() || totalPage == 0 || (totalPage != 0 && page <= totalPage)) {
            isLoadMore = true;
            fetchData(false);
        } else {
            mOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void toBackcallRefresh() {
        //请求数据
        mSwipeRefreshLayout.setRefreshing(false);
        mOrderLv.setVisibility(View.GONE);
        // Like pull-to-refresh, this restarts at page 1 and leaves page at 2, but it does not
        // switch load-more off.
        page = 1;
        getData(url, "", page++);
    }
}
