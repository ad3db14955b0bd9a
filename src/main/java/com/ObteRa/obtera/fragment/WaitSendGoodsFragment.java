/*
 * Shows the unshipped-order list as a paged RecyclerView on BaseOrderFragment, requesting pages
 * with the "unshipped" status through the inherited getData. The first page is requested on
 * lazyLoad; refresh, load-more and toBackcallRefresh then move the shared page counter.
 * refreshView merges each result into mDatas, which the SendGoodsAdapter displays. Row touches are
 * resolved to the child view under the finger and reported to the FragmentItemClick callback as a
 * WrapperViewClick with an action id and the row's order.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.SendGoodsAdapter;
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

/*
*待发货
 */
public class WaitSendGoodsFragment extends BaseOrderFragment implements CallbackRefresh {

    /**
     * The class hash is passed as the source code of every WrapperViewClick, so the receiver can
     * tell this list's clicks apart from other fragments'.
     */
    public static final int TAG_CODE = WaitSendGoodsFragment.class.hashCode();
    public static final String TAG = WaitSendGoodsFragment.class.getName();

    /**
     * Stays null unless the fragment came from create, and then clicks are ignored.
     */
    private FragmentItemClick mFragmentItemClick;
    /**
     * The same list object backs the adapter, so it is only cleared and refilled, never replaced.
     */
    private List<MyOrderBean.DataEntity.ContentEntity> mDatas = new ArrayList<>();
    /**
     * Page to request next. getData gets the current value before the increment, e.g. the first
     * lazyLoad sends 1 and leaves 2.
     */
    private int page = 1;

    public WaitSendGoodsFragment() {
    }

    private WaitSendGoodsFragment(FragmentItemClick mFragmentItemClick) {
        this.mFragmentItemClick = mFragmentItemClick;
    }

    /**
     * The way to build this fragment with a click callback; the public constructor exists only for
     * restoration by the system. Arguments are set only when args is non-null.
     */
    public static WaitSendGoodsFragment create(Bundle args, FragmentItemClick mFragmentItemClick) {
        WaitSendGoodsFragment waitSendGoodsFragment = new WaitSendGoodsFragment(mFragmentItemClick);
        if (args != null) {
            waitSendGoodsFragment.setArguments(args);
        }
        return waitSendGoodsFragment;
    }

    @Override
    BaseQuickAdapter getAdapter() {
        // Built over mDatas itself, so list edits in refreshView must be followed by adapter
        // notifications.
        return new SendGoodsAdapter(R.layout.order_listview_item, mDatas);
    }

    @Override
    protected void initData() {
        super.initData();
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
        Log.i("Infoss", "WaitSendGoodsFragment  lazyLoad");
        // Swipe refresh is disabled during the initial request and re-enabled in refreshView once
        // data arrives.
        mSwipeRefreshLayout.setEnabled(false);
        getData(url, "unshipped", page++);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.i("Infoss", "WaitSendGoodsFragment  onInvisible");
    }

    /**
     * 计算item中view的坐标,判断用户操作的是item中的哪一个控件
     */
    private void toCalculationCoordinate(RecyclerView.ViewHolder viewHolder, MotionEvent e) {
        View view;
        // Screen-absolute touch position, matched against the row's child views by target.
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();

        List<View> mViews = findAllTarget(viewHolder.itemView); //所有控件
        view = target(mViews, x, y); //选中的控件
        if (view != null && mFragmentItemClick != null) {
            // Default action id when the touched view has no text. A TextView's label is mapped to
            // an id by UIUtils.changeClickId.
            int args = 9;
            if (view instanceof TextView) {
                args = UIUtils.changeClickId(((TextView) view).getText().toString());
            }
            // Looks up the order at the holder's current adapter position in mDatas, which must
            // still hold that row.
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
                // New rows are announced from the old end: 20 items plus 10 gives inserts at
                // positions 20 to 29.
                mOrderAdapter.notifyItemRangeInserted(mDatas.size() - data.size(), data.size());
            }
        } else {
            // A replacing load turns load-more back on after onRefresh disabled it. A null result
            // leaves mDatas unchanged before the redraw.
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
        getData(url, "unshipped", page++);
    }

    @Override
    public void onRefresh() {
        // Disabling load-more first keeps a scroll to the bottom from fetching the next page
        // during the refresh.
        mOrderAdapter.setEnableLoadMore(false);
        fetchData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        Log.i("Infoss", "totalPage:" + totalPage + "  page:" + page);
        // Fetches when the list is empty, when totalPage is still 0, or while page is at most
        // totalPage. For example, totalPage 2 and page 3 means all pages were loaded, so the
        // adapter is told no more exist.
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
        // The list stays hidden until refreshView receives data, and the counter resets so page 1
        // is fetched again.
        mOrderLv.setVisibility(View.GONE);
        page = 1;
        getData(url, "unshipped", page++);
    }
}
