/*
 * Shows the unpaid-order list as a paged RecyclerView built on BaseOrderFragment, requesting pages
 * with the "unpaid" status through the inherited getData. lazyLoad asks for the first page.
 * Load-more, pull-to-refresh and toBackcallRefresh ask for later or fresh pages, and all of them
 * share the page counter. Results arrive in refreshView, which appends to or replaces mDatas, the
 * list the PaymentAdapter was built on. A touch on a row becomes a WrapperViewClick that names the
 * child view hit, and it is handed to the FragmentItemClick callback.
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

//待付款
public class WaitPaymentFragment extends BaseOrderFragment implements CallbackRefresh {

    /**
     * The class hash identifies this fragment as the source of each WrapperViewClick it sends,
     * alongside TAG.
     */
    public static final int TAG_CODE = WaitPaymentFragment.class.hashCode();
    public static final String TAG = WaitPaymentFragment.class.getName();

    /**
     * Set only through create. A fragment built with the public constructor keeps it null, and its
     * row clicks are then dropped by the null check.
     */
    FragmentItemClick mFragmentItemClick;
    /**
     * Shared with the adapter from getAdapter, so it is edited in place and never reassigned.
     */
    private List<MyOrderBean.DataEntity.ContentEntity> mDatas = new ArrayList<>();
    /**
     * Number of the next page to request. Every request passes the current value and then
     * increments it, so after page 1 is requested it holds 2.
     */
    private int page = 1;

    public WaitPaymentFragment() {
    }

    private WaitPaymentFragment(FragmentItemClick mFragmentItemClick) {
        this.mFragmentItemClick = mFragmentItemClick;
    }

    public static WaitPaymentFragment create(Bundle args, FragmentItemClick mFragmentItemClick) {
        Log.i("Infoss", "WaitPaymentFragment create");
        WaitPaymentFragment waitPaymentFragment = new WaitPaymentFragment(mFragmentItemClick);
        if (args != null) {
            waitPaymentFragment.setArguments(args);
        }
        return waitPaymentFragment;
    }

    @Override
    BaseQuickAdapter getAdapter() {
        // The adapter reads mDatas directly, which is why refreshView notifies it after each
        // change to the list.
        return new PaymentAdapter(R.layout.order_listview_item, mDatas);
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
        Log.i("Infoss", "WaitPaymentFragment  lazyLoad");
        // Pull-to-refresh stays off while the first page loads; refreshView turns it back on.
        mSwipeRefreshLayout.setEnabled(false);
        getData(url, "unpaid", page++);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.i("Infoss", "WaitPaymentFragment  onInvisible");
    }

    /**
     * 计算item中view的坐标,判断用户操作的是item中的哪一个控件
     */
    private void toCalculationCoordinate(RecyclerView.ViewHolder viewHolder, MotionEvent e) {
        View view;
        // Raw screen coordinates, not ones relative to the row, are what target receives.
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();

        List<View> mViews = findAllTarget(viewHolder.itemView); //所有控件
        view = target(mViews, x, y); //选中的控件
        if (view != null && mFragmentItemClick != null) {
            // 9 is kept when the hit view is not a TextView. For a TextView the id comes from its
            // text, so the button label decides the action.
            int args = 9;
            if (view instanceof TextView) {
                args = UIUtils.changeClickId(((TextView) view).getText().toString());
            }
            // The order is picked by the row's adapter position, so it matches mDatas only while
            // the list and adapter are in step.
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
        if (isLoadMore) { //当 加载更多操作时 更新数据
            if (data != null) {
                mDatas.addAll(data);
                // The inserted range starts at the old size: with 10 items and 5 new ones,
                // positions 10 to 14 are announced.
                mOrderAdapter.notifyItemRangeInserted(mDatas.size() - data.size(), data.size());
            }
        } else {
            // A full load re-enables load-more, which onRefresh switched off. When data is null
            // the old list is kept but still redrawn.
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
        getData(url, "unpaid", page++);
    }

    @Override
    public void onRefresh() {
        // Load-more is off until the refreshed page arrives, so reaching the end cannot advance
        // page in between.
        mOrderAdapter.setEnableLoadMore(false);
        fetchData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        Log.i("Infoss", "totalPage:" + totalPage + "  page:" + page);
        // Another page is fetched while nothing is shown, while the total is unknown (0), or while
        // page has not passed totalPage. With totalPage 3, after pages 1 to 3 page is 4 and
        // loadMoreEnd is signalled.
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
        // The list is hidden until refreshView shows it again with the first page, and paging
        // restarts from 1.
        mOrderLv.setVisibility(View.GONE);
        page = 1;
        getData(url, "unpaid", page++);
    }
}
