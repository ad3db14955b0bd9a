/*
 * Refund list tab on top of BaseOrderFragment, with its own item type OutGoodsBean, its own
 * relative path and its own getData, which replaces the inherited request. Each response's data
 * block is turned into a list of OutGoodsBean and merged by refreshViewSpecial. The inherited
 * isLoadMore flag tells a refresh apart from a page append, and the flag is cleared after every
 * response. Load-more is switched off in initData and again on each refresh. Row taps are resolved
 * to the child view under the finger and passed to the FragmentItemClick callback, as in
 * ReceivingFragment.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.RefundAdapter;
import com.ObteRa.obtera.base.CallbackRefresh;
import com.ObteRa.obtera.base.FragmentItemClick;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.bean.OutGoodsBean;
import com.ObteRa.obtera.common.WrapperViewClick;
import com.ObteRa.obtera.listener.RecyclerItemListener;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class RefundFragment extends BaseOrderFragment implements CallbackRefresh{

    /**
     * Identifies this fragment as the source of a WrapperViewClick, next to TAG.
     */
    public static final int TAG_CODE = RefundFragment.class.hashCode();

    public static final String TAG = RefundFragment.class.getName();

    private List<OutGoodsBean> mDatas = new ArrayList<>();

    private FragmentItemClick mFragmentItemClick;

    /**
     * Next page number. It is incremented after each request and set back to 1 on refresh.
     */
    private int page = 1;
    /**
     * Holds only the path; every request in this class puts the host in front of it. Because it is
     * declared here, it hides the url field inherited from the base, so requests made in this
     * class use the refund path.
     */
    protected String url = "/app/member/refunds/list.jhtml";

    /**
     * Used by the framework when it recreates the fragment; the item click callback is then unset.
     */
    public RefundFragment() {
    }

    /**
     * Instances made in code come from create(), which attaches the bundle only when it is non-null.
     */
    private RefundFragment(FragmentItemClick callBackInterface) {
        mFragmentItemClick = callBackInterface;
    }

    public static RefundFragment create(Bundle bundle, FragmentItemClick callBackInterface){
        RefundFragment fragment = new RefundFragment(callBackInterface);
        if ( bundle != null ){
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Infoss", "AllOrderFragment onCreateView  ... ");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    BaseQuickAdapter<OutGoodsBean, BaseViewHolder> getAdapter() {
        return new RefundAdapter(R.layout.order_listview_item, mDatas);
    }

    private void fetchData(boolean isRefresh) {
        if ( isRefresh ){
            page = 1;
        }

        getData("https://www.store.example" + url, "", page++);
    }

    @Override
    public void getData(String url, String status, final int page) {
        // Asynchronous request. Both callbacks use isLoadMore to choose between finishing a
        // refresh and finishing a load-more.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<DataBlock>() {

            @Override
            public void onError(Request request, Exception e) {
                // On error, a refresh stops the spinner, while a load-more marks the footer as
                // failed and clears the flag. Swipe is enabled again in both cases because
                // onLoadMoreRequested disables it during a page append.
                if ( isLoadMore == false ){
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mOrderAdapter.loadMoreFail();
                    isLoadMore = false;
                }
                mSwipeRefreshLayout.setEnabled(true);
                ToastUtils.showShort(UIUtils.getContext(), "服务器出错");

            }

            @Override
            public void onResponse(DataBlock response) {
                LogUtils.i("----------------------------");
                LogUtils.i("我的订单Gson:" + JsonUtils.translateToJson(response));
                LogUtils.i("call back:"+ JsonUtils.translateToJson(response.getData()));

                try{
                    // The data field arrives untyped, so it is serialized back to JSON and parsed
                    // again as a list of OutGoodsBean. Any exception here or in refreshViewSpecial
                    // ends up in the catch below.
                    response.setData(JsonUtils.listJson(JsonUtils.translateToJson(response.getData()), OutGoodsBean.class));
                    List<OutGoodsBean> mBeanList = (List<OutGoodsBean>) response.getData();

        /*
                取消加载更多的动画显示加载更多完成  && 下拉刷新部分
             */
                    if ( isLoadMore == false ){
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        mOrderAdapter.loadMoreComplete();
                    }

                    refreshViewSpecial(mBeanList, isLoadMore);


                } catch (final Exception e){
                    // The error UI is posted to the main thread with a delay of 0.
                    UIUtils.deliverToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setEnabled(true);
                            if ( isLoadMore == false ){
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                mOrderAdapter.loadMoreFail();
                            }

                            ToastUtils.showShort(UIUtils.getContext(), "服务器出错");
                        }
                    }, 0);



                    e.printStackTrace();
                } finally {
                    // Clears a pending load-more after any response, so the flag stays set only
                    // for the request that onLoadMoreRequested started.
                    if ( isLoadMore )
                        isLoadMore = isLoadMore ? false : true;
                }
            }
        } );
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

        // Load-more starts disabled, and refreshViewSpecial disables it again after every refresh.
        mOrderAdapter.setEnableLoadMore(false);
    }

    @Override
    protected void lazyLoad(){
        // This override does not call super.lazyLoad(); it issues the first request directly.
        Log.i("Infoss", "AllOrderFragment  lazyLoad");
        // 首次加载期间禁用下拉刷新
        mSwipeRefreshLayout.setEnabled(false);


        getData("https://www.store.example" + url, "", page++);

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.i("Infoss", "AllOrderFragment  onInvisible");
    }


    /**
     * 计算点击的坐标
     * @param viewHolder
     * @param motionEvent
     */
    private void toCalculationCoordinate(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent) {
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();



        List<View> allTarget = findAllTarget(viewHolder.itemView);
        View target = target(allTarget, x, y);

        if ( target != null && mFragmentItemClick != null ){
            // Default click id used when the hit view is not a TextView; a TextView's text is
            // mapped to an id instead.
            int clickId = 9;

            if ( target instanceof TextView )
                clickId = UIUtils.changeClickId(((TextView)target).getText().toString());

            // The attached OutGoodsBean is taken from the row's adapter position, so mDatas must
            // match what the adapter shows.
            WrapperViewClick wrapperViewClick = new WrapperViewClick(TAG_CODE, target, mDatas.get(viewHolder.getAdapterPosition()));
            wrapperViewClick.setArgs(clickId);
            wrapperViewClick.setTag(TAG);


            mFragmentItemClick.onItemCLick(wrapperViewClick);

        }
    }

    @Override
    void refreshView(List<MyOrderBean.DataEntity.ContentEntity> mList, boolean isLoadMore) {

    }

    void refreshViewSpecial(List<OutGoodsBean> mList, boolean isLoadMore) {

        LogUtils.i("Infoss", "isLoadMore:" + isLoadMore + " mList:" + mList.size());

        // 列表不可见时重新显示
        if ( mOrderLv.getVisibility() != View.VISIBLE){
            mOrderLv.setVisibility(View.VISIBLE);
        }

        if ( mSwipeRefreshLayout != null && mSwipeRefreshLayout.isEnabled() == false ){
            mSwipeRefreshLayout.setEnabled(true);
        }



        // An append notifies only the new range. With 20 rows and 10 new, the size becomes 30 and
        // the insert starts at 30 - 10 = 20 for 10 rows.
        if ( isLoadMore ){
            if ( mList != null){
                mDatas.addAll(mList);

                mOrderAdapter.notifyItemRangeInserted(mDatas.size() - mList.size(), mList.size());

            }
        } else {
            // A refresh replaces all rows and redraws everything; a null list keeps the old rows.
            mOrderAdapter.setEnableLoadMore(false);

            if ( mList != null){
                mDatas.clear();
                mDatas.addAll(mList);
            }
            mOrderAdapter.notifyDataSetChanged();
        }



    }

    @Override
    public void onRefresh() {
        mOrderAdapter.setEnableLoadMore(false);
        fetchData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        Log.i("Infoss", "totalPage:"+totalPage +  "  page:" + page);

        // Fetches another page while the list is empty, totalPage is 0, or page is at most
        // totalPage; otherwise the footer shows the end of the list. With totalPage 2, after pages
        // 1 and 2 page is 3, so loading ends.
        if ( mDatas.isEmpty() || totalPage == 0 || page <= totalPage ){

            if ( mSwipeRefreshLayout != null ){
                // Pull-to-refresh is blocked during a page append. The success path enables it
                // again in refreshViewSpecial, and both failure paths in getData enable it too.
                mSwipeRefreshLayout.setEnabled(false);
            }

            isLoadMore = true;  // 加载下一页

            fetchData(false);
        } else {
            mOrderAdapter.loadMoreEnd();
        }
    }

    @Override
    public void toBackcallRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        // The list stays hidden until the reloaded first page arrives; refreshViewSpecial then
        // makes it visible again.
        mOrderLv.setVisibility(View.GONE);
        page = 1;
        getData("https://www.store.example" + url, "", page++);
    }

}
