/*
 * Shows coupons fetched from the server in a list and lets the user claim one. initView inflates
 * the layout, injects the list and the ll_host_leave view, and routes the adapter's row clicks to
 * toFetchCoupon. initData then calls toFetchData, which GETs the page numbered by pager, parses
 * the JSON into CouponEntity items and passes them to refresh. refresh appends them to mDatas on
 * the main thread and hands the list to the adapter. ll_host_leave is shown when the fetch fails,
 * returns HTML or yields no items; a claim POSTs the coupon id, toasts the server message and
 * closes the screen.
 */
package com.ObteRa.obtera.activity;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.YouHuiAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.CouponEntity;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DrawCouponActivity extends BaseActivity {
    private YouHuiAdapter mCouponAdapter = null;
    /**
     * Backing list for the rows; refresh passes this same list to the adapter, so a row position
     * from the adapter is also an index into it.
     */
    private List<CouponEntity> mDatas = new ArrayList<>();
    @InjectView(R.id.coupon_my_conpon)
    ListView mRecyclerView;

    /**
     * Page number sent as the pagerNumbher query parameter of the list request; starts at 1.
     */
    private int pager = 1;
    @InjectView(R.id.ll_host_leave)
    LinearLayout ll_host_leave;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_draw_coupon);
        // Must follow setContentView so the @InjectView fields can be found in the inflated
        // layout; mRecyclerView is used just below.
        ButterKnife.inject(this);

        TextView tv_base_title = (TextView) findViewById(R.id.tv_base_title);
        findViewById(R.id.iv_base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_base_title.setText("领取");

        mCouponAdapter = new YouHuiAdapter(this);
        mRecyclerView.setAdapter(mCouponAdapter);
        // The reported row position is used directly as the index into mDatas, e.g. tapping the
        // third row claims mDatas.get(2).
        mCouponAdapter.setonMClickListener(new YouHuiAdapter.onMClickListener() {
            @Override
            public void onMClickClick(View view, int positon) {
                toFetchCoupon(mDatas.get(positon));
            }
        });
    }

    private void toClick(RecyclerView.ViewHolder viewHolder, MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        /* 获取点击位置 */
        View target = viewHolder.itemView.findViewById(R.id.relativelayout);// 定义事件区域的id

        int[] location = new int[2];

        target.getLocationOnScreen(location);
        Log.i("Infoss", "location0:" + location[0] + "   x:" + x);
        // Only the x coordinate is tested, and the bounds are strict, so a touch exactly on the
        // left or right edge of the area does not count.
        if (x > location[0] && x < location[0] + target.getWidth()) {
            performAction(viewHolder);
        }
    }

    private void performAction(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();// 定义方法区域位置

        toFetchCoupon(mDatas.get(position));
    }

    private void toFetchCoupon(CouponEntity couponEntity) {
        // The progress indicator is shown before the request and cancelled in both callbacks, so
        // it does not stay up after either a reply or an error.
        ProgressHelper.getInstance().show(this, true);
        // Sends the chosen coupon's id as the cid form field; the reply is parsed into CheckLogin.
        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/couponCode/receive.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                ToastUtils.showShort(UIUtils.getContext(), "领取失败");
            }

            @Override
            public void onResponse(CheckLogin checkLogin) {
                ProgressHelper.getInstance().cancel();
                Log.i("Infoss", "response:" + JsonUtils.translateToJson(checkLogin));
                // Shows whatever message text the server returned, whether the claim succeeded or
                // not, and then closes the screen in either case.
                ToastUtils.showShort(UIUtils.getContext(), checkLogin.getMessage().getContent());
                finish();
            }
        }, new OkHttpClientManager.Param("cid", couponEntity.getId() + ""));
    }

    @Override
    protected void initData() {
        super.initData();
        // The list request starts only after the base class's initData has run.
        toFetchData();
    }

    private void toFetchData() {
        ProgressHelper.getInstance().show(this, true);
        String url = "https://www.shop.example/app/member/couponCode/allCoupons.jhtml?pagerNumbher="+pager;
        OkHttpClientManager.getAsyn( url,new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("Infoss", "异常");
                ProgressHelper.getInstance().cancel();
                // A failed request shows ll_host_leave in place of any list content.
                ll_host_leave.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                ProgressHelper.getInstance().cancel();
                // An empty body, or one containing a closing HTML tag, is not JSON, so
                // ll_host_leave is shown without trying to parse it.
                if (TextUtils.isEmpty(response) || response.contains("</html>") ) {
                    ll_host_leave.setVisibility(View.VISIBLE);
                }else {
                    try {
                        Log.i("Infoss", "response:" + response);
                        ProgressHelper.getInstance().cancel();
                        DataBlock dataBlock = JsonUtils.parserJson(response, DataBlock.class);
                        // The data field is parsed without a concrete type, so it is serialized
                        // back to JSON and reparsed as a list of CouponEntity.
                        List<CouponEntity> couponEntityList = JsonUtils.fromJsonList(JsonUtils.translateToJson(dataBlock.getData()), CouponEntity.class);
                        if (couponEntityList == null || couponEntityList.size()==0) {
                            ll_host_leave.setVisibility(View.VISIBLE);
                        }else {
                            ll_host_leave.setVisibility(View.GONE);
                            Log.i("Infoss", "List:" + couponEntityList);
                            // The typed list replaces the raw data so that refresh receives
                            // CouponEntity objects.
                            dataBlock.setData(couponEntityList);
                            refresh(dataBlock);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ll_host_leave.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void refresh(final DataBlock dataBlock) {
        // Views and the adapter are touched only on the main looper; on any other thread refresh
        // re-posts itself through UIUtils.post with the same dataBlock.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            UIUtils.post(new Runnable() {
                @Override
                public void run() {
                    refresh(dataBlock);
                }
            });
        } else {
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            if (pager == 1 && pager == 2) {
                mDatas.clear();
                mDatas.addAll((Collection) dataBlock.getData());
            } else {
                // New items are appended after the existing ones, so mDatas grows with each call.
                mDatas.addAll((ArrayList<CouponEntity>) dataBlock.getData());
            }

            Log.i("Infoss", "refresh");
            // The adapter is given mDatas itself, the same list that the click handler indexes.
            mCouponAdapter.setData((ArrayList<CouponEntity>)mDatas);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
