/*
 * Base for the order-list fragments: it binds a swipe-refresh layout, a RecyclerView and an
 * empty-state layout, fetches one page of orders over HTTP, and hands the parsed content to the
 * subclass through refreshView. Loading is lazy. lazyLoad runs once the fragment is both visible
 * and has finished its view, and it runs again after each view recreation because onDestroyView
 * clears isLoaded. getData records each request in a static map keyed by class name and page, and
 * onDestroy cancels the entries whose key starts with this class name. The isLoadMore flag decides
 * whether a reply ends the refresh spinner or the adapter's load-more state.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.bean.MyOrderBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的订单对应个fragment的基类
 */
public abstract class BaseOrderFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.e, XRecyclerView.c {

    /**
     * Static, so every instance and subclass shares one map. A key is class name, an underscore
     * and the page number, so a second request for the same page replaces the earlier entry.
     */
    private static final ArrayMap<String, String> arrayMap = new ArrayMap<>();//记录请求tag，销毁时取消对应请求
    @InjectView(R.id.start_loade_progressBar)
    ProgressBar mStartLoadeProgressBar;
    @InjectView(R.id.order_lv)
    RecyclerView mOrderLv;
    @InjectView(R.id.LLNull_order)
    LinearLayout LLNull_order;
    @InjectView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    protected boolean isInitViewFinish;  //视图是否加载完毕
    protected int totalPage = 0;  //总页数
    protected boolean isVisible = false;
    /**
     * Together with isInitViewFinish, this limits lazyLoad to one call per created view.
     */
    protected boolean isLoaded = false;
    BaseQuickAdapter mOrderAdapter = null;
    /**
     * The path ends in "type=", so a caller passing this to getData gets its sort argument
     * appended as the type value.
     */
    protected String url = "/app/member/order/list.jhtml?type=";
    protected boolean isLoadMore = false;  //加载更多

    //判断是否点击指定的View
    protected boolean isClickView(int x, int y, View v) {
        // The bounds are exclusive, so a tap exactly on an edge misses. For a 50 by 30 view at
        // screen (100, 200), only x 101 to 149 and y 201 to 229 count.
        int location[] = new int[2];
        v.getLocationOnScreen(location);  //获取视图在屏幕中的位置
        int tx1 = location[0];
        int ty1 = location[1];
        int tx2 = tx1 + v.getWidth();
        int ty2 = ty1 + v.getHeight();
        if (x > tx1 && x < tx2 && y > ty1 && y < ty2)
            return true;
        else
            return false;
    }

    /**
     * Order matters to target(), which returns the first hit. A point inside both a button and the
     * whole item row resolves to the button, because the row is listed last.
     */
    protected List<View> findAllTarget(View view) {
        return Arrays.asList(
                view.findViewById(R.id.order_bt_cancel),   //item中取消订单
                view.findViewById(R.id.order_bt_pay),      //item中的立即付款
                view.findViewById(R.id.bt_applyForAfterSales),      //item中的申请售后
                view.findViewById(R.id.ll_goods_item)  //item
        );//最终返回所需要的View们
    }

    //找到目标View的基础方法
    protected View target(List<View> views, int e_X, int e_Y) {
        // The first view in list order containing the point wins.
        for (View view : views) {  //遍历找到目标View
            if (isClickView(e_X, e_Y, view)) {
                return view;
            }
        }
        return null;  //木有就返回Null
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("Infoss", "base getUserVisibleHint:" + isVisibleToUser + "   isInitViewFinish:" + isInitViewFinish + "   isLoaded:" + isLoaded);
        // super has just stored the hint, so getUserVisibleHint() reflects isVisibleToUser here.
        if (getUserVisibleHint()) {
            isVisible = true;
            toLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    private void toLoad() {
        // A hint that arrives before the view exists does nothing here. onViewCreated replays it
        // once isInitViewFinish is true.
        if (getUserVisibleHint() && isInitViewFinish && !isLoaded) {
            isLoaded = true;
            lazyLoad();//加载数据
        }
    }

    //懒加载
    protected void lazyLoad() {
    }

    //不可见时回调
    protected void onInvisible() {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Infoss", "initView");
        try {
            // BaseFragment 在 initView 之后马上调 initData, initData 用到注入的控件, 所以在这里注入
            View view = inflater.inflate(R.layout.fragment_base_recyclerview, container, false);
            ButterKnife.inject(this, view);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are bound a second time against the root that BaseFragment returns, after
        // initView has already bound them against the inflated layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Log.i("Infoss", "root:" + view);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitViewFinish = true;  //初始化视图结束
        // Replays the last recorded visibility so a fragment that became visible before its view
        // was ready still triggers lazyLoad.
        setUserVisibleHint(isVisible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInitViewFinish = false;
        // Resetting isLoaded lets the next view of this fragment load its data again.
        isLoaded = false;
        // Clears the bound fields, so network callbacks arriving later see a null
        // mSwipeRefreshLayout.
        ButterKnife.reset(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mOrderLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOrderLv.setItemAnimator(new DefaultItemAnimator());   // 设置默认动画
        // The subclass supplies the adapter. It must not return null, because the next lines call
        // methods on it.
        mOrderAdapter = getAdapter();
        mOrderLv.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnLoadMoreListener(this, mOrderLv);
        mOrderAdapter.openLoadAnimation(5);
        // The list starts hidden, and nothing in this class makes it visible again.
        mOrderLv.setVisibility(View.GONE);  //先隐藏RecyclerView

        Log.i("Infoss", "mOrderLv：" + mOrderLv + "   mOrderAdapter:" + mOrderAdapter);
    }

    public void getData(String url, String sort, int pager) {
        //异步请求服务器获取订单数据
        long currentTime = System.currentTimeMillis();  //当前时间毫秒
        // The same currentTime is passed as the last argument of getAsyn. onDestroy later hands
        // this string value to the client's cancel.
        arrayMap.put(this.getClass().getName() + "_" + pager, currentTime + "");
        Log.i("Infoss", "currentTime:" + currentTime + " targetUrl:https://www.shop.example" + url + sort + "&pageNumber=" + pager);
        // The request is the host plus url, sort and page. With the default url, sort "x" and page
        // 2, the path is /app/member/order/list.jhtml?type=x&pageNumber=2.
        OkHttpClientManager.getAsyn("https://www.shop.example" + url + sort + "&pageNumber=" + pager, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A request cancelled after the views are gone ends here too; it changes nothing.
                if (mSwipeRefreshLayout == null)
                    return;
                if (!isLoadMore)
                    mSwipeRefreshLayout.setRefreshing(false);
                // Sending null content lets the subclass show its failure state for either a
                // refresh or a load more.
                refreshView(null, isLoadMore);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("----------------------------");
                LogUtils.i("我的订单Gson:" + response);
                try {
                    // A page containing this style text is treated as HTML, not JSON. Only a load
                    // more ends as a load-more failure.
                    if (response.contains("border: \"1px solid #e")) {  //返回了非JSON的网页内容
                        if (!isLoadMore)
                            mSwipeRefreshLayout.setRefreshing(false);
                        else
                            mOrderAdapter.loadMoreFail();
                        return;
                    }

                    Gson gson = new Gson();
                    MyOrderBean data_gson = gson.fromJson(response, MyOrderBean.class);

                    if (data_gson != null) {
                        if (data_gson.getData() != null) {
                            // A total of zero pages shows the empty-order layout. Any other total
                            // hides it.
                            totalPage = data_gson.getData().getTotalPages();  //获取总页数
                            if (totalPage == 0)
                                LLNull_order.setVisibility(View.VISIBLE);
                            else
                                LLNull_order.setVisibility(View.GONE);
                        }
                    }

                    // Only one of the two progress indicators is ever active, so only the one that
                    // matches isLoadMore is ended.
                    if (!isLoadMore) {  //刷新动画结束
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {  //结束加载更多
                        mOrderAdapter.loadMoreComplete();

                    }
                    refreshView(data_gson.getData().getContent(), isLoadMore);

                } catch (Exception e) {
                    // The spinner reset and the toast are posted through
                    // UIUtils.deliverToMainThread with no delay instead of being run directly in
                    // this callback. The null check covers views that were already destroyed.
                    UIUtils.deliverToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLoadMore) {  //结束刷新动画
                                if (mSwipeRefreshLayout != null)
                                    mSwipeRefreshLayout.setRefreshing(false);
                            } else {  //加载数据失败
                                mOrderAdapter.loadMoreFail();
                            }
                            ToastUtils.showShort(UIUtils.getContext(), "服务器出错");
                        }
                    }, 0);
                    e.printStackTrace();
                } finally {
                    // After any load-more reply, parsed or not, the flag returns to false, so the
                    // next getData counts as a refresh unless a caller sets it again.
                    if (isLoadMore)
                        isLoadMore = isLoadMore ? !isLoadMore : isLoadMore;  //上拉加载更多 恢复状态
                }
            }
        }, currentTime);
    }

    /**
     * These are package-private abstract methods, so concrete subclasses must be in this package.
     * This one receives null when a request fails.
     */
    abstract void refreshView(List<MyOrderBean.DataEntity.ContentEntity> result, boolean isLoadMore);

    abstract BaseQuickAdapter getAdapter();

    /**
     * Both load-more callbacks are empty here. A subclass can override them to set isLoadMore and
     * request the next page.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keys start with the class name, so the cancel also matches other live instances of the
        // same class and any class whose name begins with this one.
        if (arrayMap != null && !arrayMap.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = arrayMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String name = entry.getKey();
                Log.i("Infoss", "name:" + name + "   className:" + getClass().getName());
                if (name.startsWith(getClass().getName())) {
                    Log.i("Infoss", "remove:" + entry.getValue());
                    OkHttpClientManager.getInstance().getOkHttpClient().cancel(entry.getValue());
                    // Entries are removed through the iterator so the map can change during the
                    // walk over its entry set.
                    iterator.remove();  //移除已取消的请求
                }
            }
        }
    }
}
