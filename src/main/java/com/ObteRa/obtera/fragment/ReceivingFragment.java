/*
 * Order list tab for orders with status "shipped", built on BaseOrderFragment, which supplies the
 * list, adapter, swipe layout, getData and the paging fields totalPage and isLoadMore. The first
 * load happens in lazyLoad. Pull-to-refresh, load-more and toBackcallRefresh all request pages
 * through getData, using a page counter that is incremented after each call. refreshView merges
 * each page into mDatas. A tap on a row is resolved to the exact child view under the finger and
 * handed to the FragmentItemClick callback.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.ReceivingAdapter;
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

public class ReceivingFragment extends BaseOrderFragment implements CallbackRefresh {

    /**
     * Identifies this fragment as the source of a WrapperViewClick, alongside TAG.
     */
    public static final int TAG_CODE = ReceivingFragment.class.hashCode();

    public static final String TAG = ReceivingFragment.class.getName();

    private List<MyOrderBean.DataEntity.ContentEntity> mDatas = new ArrayList<>();

    private FragmentItemClick mFragmentItemClick;

    /**
     * Next page to request. Every request passes the current value and then increments it, so
     * after the first load it is 2.
     */
    private int page = 1;

    public ReceivingFragment() {
    }

    /**
     * When the framework recreates the fragment through the no-argument constructor, the callback
     * stays null and toCalculationCoordinate then ignores taps.
     */
    public ReceivingFragment(FragmentItemClick callBackInterface) {
        mFragmentItemClick = callBackInterface;
    }

    public static ReceivingFragment create(Bundle bundle, FragmentItemClick callBackInterface){
        ReceivingFragment fragment = new ReceivingFragment(callBackInterface);
        if ( bundle != null ){
            fragment.setArguments(bundle);
        }

        return fragment;
    }
    @Override
    BaseQuickAdapter getAdapter() {
        return new ReceivingAdapter(R.layout.order_listview_item, mDatas);
    }

    @Override
    protected void initData() {
        super.initData();

        // 条目被点击时根据触摸坐标找到被点击的控件
        mOrderLv.addOnItemTouchListener(new RecyclerItemListener(mOrderLv){
            @Override
            public void OnItemClickListener(RecyclerView.ViewHolder viewHolder, MotionEvent event) {
                toCalculationCoordinate(viewHolder, event);
            }
        });

    }


    @Override
    protected void lazyLoad(){
        super.lazyLoad();
        Log.i("Infoss", "ReceivingFragment  lazyLoad");

        // Pull-to-refresh is off during the first load, and refreshView turns it back on when data
        // arrives.
        mSwipeRefreshLayout.setEnabled(false);
        getData(url, "shipped", page++);


    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.i("Infoss", "ReceivingFragment  onInvisible");
    }


    /**
     * 计算点击的坐标
     * @param viewHolder
     * @param motionEvent
     */
    private void toCalculationCoordinate(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent) {
        // Screen-absolute coordinates are used because they are matched against the row's children
        // found by findAllTarget.
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();



        List<View> allTarget = findAllTarget(viewHolder.itemView);
        View target = target(allTarget, x, y);

        if ( target != null && mFragmentItemClick != null ){
            // Default click id used when the hit view is not a TextView; for a TextView, the id is
            // derived from its text instead.
            int clickId = 9;

            if ( target instanceof TextView )
                clickId = UIUtils.changeClickId(((TextView)target).getText().toString());

            // The attached item is taken from mDatas at the row's adapter position, so mDatas must
            // stay in step with what the adapter shows.
            WrapperViewClick wrapperViewClick = new WrapperViewClick(TAG_CODE, target, mDatas.get(viewHolder.getAdapterPosition()));
            wrapperViewClick.setArgs(clickId);
            wrapperViewClick.setTag(TAG);


            mFragmentItemClick.onItemCLick(wrapperViewClick);

        }
    }

    @Override
    void refreshView(List<MyOrderBean.DataEntity.ContentEntity> mList, boolean isLoadMore) {
        LogUtils.i("Infoss", "isLoadMore:" + isLoadMore + " mList:" + (mList != null ? mList.size() : null));

        // 列表不可见时重新显示
        if ( mOrderLv.getVisibility() != View.VISIBLE){
            mOrderLv.setVisibility(View.VISIBLE);
        }

        if ( mSwipeRefreshLayout != null && mSwipeRefreshLayout.isEnabled() == false ){
            mSwipeRefreshLayout.setEnabled(true);
        }



        // A load-more appends and notifies only the new range. With 10 rows and 5 new, the size
        // becomes 15 and the insert starts at 15 - 5 = 10 for 5 rows. A null page is ignored.
        if ( isLoadMore ){
            if ( mList != null){
                mDatas.addAll(mList);

                mOrderAdapter.notifyItemRangeInserted(mDatas.size() - mList.size(), mList.size());


            }
        } else {
            // A first page turns load-more back on after onRefresh switched it off. A null list
            // keeps the old rows but still triggers a redraw.
            mOrderAdapter.setEnableLoadMore(true);

            if ( mList != null){
                mDatas.clear();
                mDatas.addAll(mList);
            }
            mOrderAdapter.notifyDataSetChanged();
        }



    }

    private void fetchData(boolean isRefresh) {
        if ( isRefresh ){
            page = 1;
        }

        getData(url, "shipped", page++);
    }

    @Override
    public void onRefresh() {

        // 刷新时先关闭加载更多
        mOrderAdapter.setEnableLoadMore(false);
        fetchData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        super.onLoadMoreRequested();
        Log.i("Infoss", "totalPage:"+totalPage +  "  page:" + page);
        // Loads another page while the list is empty, totalPage is 0, or page has not passed
        // totalPage. With totalPage 3, after pages 1 to 3 page is 4, so the adapter is told there
        // is no more data.
        if ( mDatas.isEmpty() || totalPage == 0 || page <= totalPage ){

            isLoadMore = true;  // 加载下一页

            fetchData(false);
        } else {
            mOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void toBackcallRefresh() {
        // The list stays hidden until the reloaded first page arrives, when refreshView shows it
        // again.
        mSwipeRefreshLayout.setRefreshing(false);
        mOrderLv.setVisibility(View.GONE);
        page = 1;
        getData(url, "shipped", page++);
    }

}
