/*
 * Shows the user's coupons in one list, in one of two modes chosen on every resume from the
 * "isIntentToShooping" intent extra. In the first mode a full coupon list is fetched by GET and
 * shown through AllCouponAdapter. In the second, the currently usable coupons are fetched by POST
 * and shown through CanUseCouponAdapter. In that usable mode, tapping a coupon whose amount fits
 * within the "canBeUserdAmount" extra stores its amount, id and codeid through SPUtils and
 * finishes, so the choice travels back through storage rather than a result intent. Both fetches
 * also record "isHaveCoupon" and toggle the empty-state layout ll_host_leave.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.AllCouponAdapter;
import com.ObteRa.obtera.adapter.CanUseCouponAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CanUseCouponBean;
import com.ObteRa.obtera.bean.CouponBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity {

    protected static final int LOADING = 1;
    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.tv_base_complete)
    TextView mTv_complete;
    @InjectView(R.id.coupon_my_conpon)
    ListView mLv_myCoupon;
    private AllCouponAdapter mMyBaseAdapter;
    @InjectView(R.id.ll_host_leave)
    LinearLayout ll_host_leave;
    protected static final int FINISH = 2;
    private Map<Integer, CheckBox> list = new HashMap<Integer, CheckBox>();
    private CanUseCouponAdapter canUseCouponAdapter;
    /**
     * Usable coupons, indexed by adapter position in both CanUseCouponAdapter listeners, so it
     * must hold exactly what that adapter shows; getNewData refills it and passes it to setData.
     */
    private List<CanUseCouponBean> mcanuseCouponDatas = new ArrayList<CanUseCouponBean>();
    /**
     * Replaced wholesale by the parsed list on each getHistroyData response.
     */
    private List<CouponBean.DataEntity> mCouponDatas = new ArrayList<CouponBean.DataEntity>();
    private boolean isSelectCB = false;
    /**
     * Spend total a coupon must not exceed; keeps 0.0 when the extra is absent or empty, so then
     * every coupon with a positive amount is refused.
     */
    private Double mCanBeUserdAmount = 0.0;
    /**
     * Read from the intent in isShowComplete; decides both the adapter shown and what a coupon tap
     * does.
     */
    private boolean isIntentToShooping;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_coupon);
        // Must follow setContentView, since injection looks the ids up in the layout just set.
        ButterKnife.inject(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void initData() {
        // The header's right-hand action becomes a link to DrawCouponActivity (listener below);
        // isShowComplete hides it in the usable-coupon mode.
        mTv_complete.setText("去领取");
        mMyBaseAdapter = new AllCouponAdapter(MyCouponActivity.this);
        // Any tap in the full list ignores the position and opens MainActivity after setting the
        // static Config.current to 1.
        mMyBaseAdapter.setonMyItemClickListener(new AllCouponAdapter.onMyItemClickListener() {
            @Override
            public void onMyItemClickClick(View view, int position) {
                Intent intent = new Intent(MyCouponActivity.this, MainActivity.class);
                Config.current = 1;
                startActivity(intent);
            }
        });
        canUseCouponAdapter = new CanUseCouponAdapter(this);
        // Both CanUseCouponAdapter callbacks run the same logic, so a change here must be repeated
        // in the item listener below.
        canUseCouponAdapter.setonMClickListener(new CanUseCouponAdapter.onMClickListener() {
            @Override
            public void onMClickClick(View view, int position) {
                CanUseCouponBean canUseCouponBean = mcanuseCouponDatas.get(position);
                if (canUseCouponBean != null) {
                    if (isIntentToShooping) {
                        // Example: with canBeUserdAmount "50", a coupon of amount 20 is saved and
                        // the screen closes, while one of 60 only shows a toast.
                        if (mCanBeUserdAmount >= canUseCouponBean.amount) {
                            // Values are stored as strings before finish(), so the screen that
                            // resumes next can read the chosen coupon.
                            SPUtils.put(MyCouponActivity.this, "COUPON", "" + canUseCouponBean.amount);
                            SPUtils.put(MyCouponActivity.this, "couponid", "" + canUseCouponBean.id);
                            SPUtils.put(MyCouponActivity.this, "codeid", "" + canUseCouponBean.codeid);
                            LogUtils.i("保存到SP中的优惠券金额为", canUseCouponBean.amount + "元.");
                            finish();
                        } else {
                            ToastUtils.showShort(UIUtils.getContext(), "亲,暂未能使用优惠券...");
                        }
                    } else {
                        // Outside the choosing mode a usable coupon behaves like an entry in the
                        // full list.
                        Intent intent = new Intent(MyCouponActivity.this, MainActivity.class);
                        Config.current = 1;
                        startActivity(intent);
                    }
                }
            }
        });
        // Duplicate of the click logic above, bound to the adapter's item-click callback.
        canUseCouponAdapter.setonMyItemClickListener(new CanUseCouponAdapter.onMyItemClickListener() {
            @Override
            public void onMyItemClickClick(View view, int position) {
                CanUseCouponBean canUseCouponBean = mcanuseCouponDatas.get(position);
                if (canUseCouponBean != null) {
                    if (isIntentToShooping) {
                        if (mCanBeUserdAmount >= canUseCouponBean.amount) {
                            SPUtils.put(MyCouponActivity.this, "COUPON", "" + canUseCouponBean.amount);
                            SPUtils.put(MyCouponActivity.this, "couponid", "" + canUseCouponBean.id);
                            SPUtils.put(MyCouponActivity.this, "codeid", "" + canUseCouponBean.codeid);
                            LogUtils.i("保存到SP中的优惠券金额为", canUseCouponBean.amount + "元.");
                            finish();
                        } else {
                            ToastUtils.showShort(UIUtils.getContext(), "亲,暂未能使用优惠券...");
                        }
                    } else {
                        Intent intent = new Intent(MyCouponActivity.this, MainActivity.class);
                        Config.current = 1;
                        startActivity(intent);
                    }
                }
            }
        });
        mTv_complete.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCouponActivity.this, DrawCouponActivity.class));
            }
        }));
    }

    @Override
    protected void initEvent() {
        // The back arrow's click is handled by the activity itself as its OnClickListener.
        mIv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the list after returning from DrawCouponActivity or
        // elsewhere.
        super.onResume();
        isShowComplete();
    }

    /**
     * Reads the mode, attaches the matching adapter and title, starts that mode's fetch, parses
     * the spend total and shows the claim action only in the full-list mode.
     */
    public void isShowComplete() {
        isIntentToShooping = getIntent().getBooleanExtra("isIntentToShooping", false);
        if (isIntentToShooping) {
            // The adapter is attached before the fetch starts, so the asynchronous setData lands
            // on the adapter being displayed.
            mLv_myCoupon.setAdapter(canUseCouponAdapter);
            mTv_title.setText("可用优惠券");
            getNewData();
        } else {
            mTv_title.setText("全部优惠券");
            mLv_myCoupon.setAdapter(mMyBaseAdapter);
            getHistroyData();
        }
        String canBeUserdAmount = "";
        // getExtras() is null for an intent with no extras, and getString yields null for a
        // missing key; TextUtils.isEmpty covers both, leaving mCanBeUserdAmount unchanged.
        if (getIntent().getExtras() != null) {
            canBeUserdAmount = getIntent().getExtras().getString("canBeUserdAmount");
        }
        if (!TextUtils.isEmpty(canBeUserdAmount))
            mCanBeUserdAmount = Double.parseDouble(canBeUserdAmount);
        if (!isIntentToShooping) {
            mTv_complete.setVisibility(View.VISIBLE);
        } else {
            mTv_complete.setVisibility(View.GONE);
        }
    }

    /**
     * GETs the full coupon list with a progress dialog that is cancelled on both error and
     * response.
     */
    private void getHistroyData() {
        String uri = "https://www.shop.example/app/member/couponCode/list.jhtml";
        final ProgressHelper progressHelper = ProgressHelper.getInstance();
        progressHelper.show(this, true);
        OkHttpClientManager.getAsyn(uri, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                progressHelper.cancel();
            }

            @Override
            public void onResponse(String json) {
                // Cancelled first so the dialog closes even when parsing below throws.
                progressHelper.cancel();
                // A body containing "</html>" is an HTML page rather than JSON and is handled like
                // no data: the empty layout shows and "isHaveCoupon" becomes false.
                if (!TextUtils.isEmpty(json) && !json.contains("</html>")) {
                    try {
                        LogUtils.i("优惠券json", json);
                        if (!"".equals(json)) {
                            CouponBean couponBean = new Gson().fromJson(json, CouponBean.class);
                            // Assigned before the type check, so a non-success reply still
                            // replaces the field though not the adapter.
                            mCouponDatas = couponBean.getData();
                            // Only a "success" message type changes the view; any other type
                            // leaves the list and empty layout as they were.
                            if ("success".equals(couponBean.getMessage()
                                    .getType())) {
                                if (mCouponDatas.size() != 0) {
                                    ll_host_leave.setVisibility(View.GONE);
                                    mMyBaseAdapter.setData(mCouponDatas);
                                    SPUtils.put(UIUtils.getContext(), "isHaveCoupon", true);
                                } else {
                                    // The empty list is still pushed so previously shown coupons
                                    // disappear.
                                    mMyBaseAdapter.setData(mCouponDatas);
                                    ll_host_leave
                                            .setVisibility(View.VISIBLE);
                                    SPUtils.put(UIUtils.getContext(), "isHaveCoupon", false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ll_host_leave.setVisibility(View.VISIBLE);
                    SPUtils.put(UIUtils.getContext(), "isHaveCoupon", false);
                }
            }
        });
    }

    /**
     * POSTs for the usable coupons and reads the "data" array into CanUseCouponBean objects
     * through JSONHelper.
     */
    private void getNewData() {
        String uri = "https://www.shop.example/app/member/couponCode/available.jhtml";
        final ProgressHelper progressHelper = ProgressHelper.getInstance();
        progressHelper.show(this, true);
        OkHttpClientManager.postAsyn(uri, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                progressHelper.cancel();
            }

            @Override
            public void onResponse(String json) {
                progressHelper.cancel();
                // Unlike getHistroyData, an empty or HTML body here leaves the list and empty
                // layout untouched.
                if (!TextUtils.isEmpty(json) && !json.contains("</html>")) {
                    try {
                        LogUtils.i("优惠券json", json);
                        if (!"".equals(json)) {
                            // org.json throws JSONException when the body is not an object or
                            // lacks a "data" array; the catch below absorbs it.
                            CanUseCouponBean[] cuponData = JSONHelper.parseArray(new JSONObject(json).getJSONArray("data"), CanUseCouponBean.class);
                            // Cleared before refilling so a repeated resume does not append the
                            // same coupons twice.
                            mcanuseCouponDatas.clear();
                            if (cuponData != null && cuponData.length != 0) {
                                mcanuseCouponDatas.addAll(Arrays.asList(cuponData));
                                if (mcanuseCouponDatas.size() != 0) {
                                    ll_host_leave.setVisibility(View.GONE);
                                    canUseCouponAdapter.setData(mcanuseCouponDatas);
                                    SPUtils.put(UIUtils.getContext(), "isHaveCoupon", true);
                                } else {
                                    ll_host_leave.setVisibility(View.VISIBLE);
                                    SPUtils.put(UIUtils.getContext(), "isHaveCoupon", false);
                                }
                            } else {
                                // A null or empty array pushes the cleared list, so stale coupons
                                // vanish and the empty layout shows.
                                canUseCouponAdapter.setData(mcanuseCouponDatas);
                                ll_host_leave.setVisibility(View.VISIBLE);
                                SPUtils.put(UIUtils.getContext(), "isHaveCoupon", false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new OkHttpClientManager.Param("", ""));
    }

}
