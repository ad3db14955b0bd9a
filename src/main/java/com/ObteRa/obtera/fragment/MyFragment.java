/*
 * Builds the "My" tab: a header with the stored user's nickname and avatar above entries for
 * profile, orders, account, coupons, earnings, messages, addresses, favourites and settings.
 * Whenever the tab becomes visible, through onResume or onHiddenChanged, it redraws the header
 * from the stored user and the login flag. It then refetches the profile if it is flagged stale or
 * missing. getUserData saves the result under "user", clears both staleness flags and redraws.
 * setOnButtonClickListener opens settings for anyone, sends signed-out users to login, and
 * otherwise starts the matching screen.
 */
package com.ObteRa.obtera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.MyAddressActivity;
import com.ObteRa.obtera.activity.MyAppSetActivity;
import com.ObteRa.obtera.activity.MyCollectActivity;
import com.ObteRa.obtera.activity.MyCouponActivity;
import com.ObteRa.obtera.activity.MyDisributionsActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.MyMemberActivity;
import com.ObteRa.obtera.activity.MyMessageActivity;
import com.ObteRa.obtera.activity.MyOfferedActivity;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.activity.PersonalDataActivity;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ScreenHelper;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.UmengConfig;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

/**
 * "我的"界面:头部显示 SP "user" 里的昵称和头像,下面是个人资料、订单、账户、优惠券等入口。
 * 未登录(SP islogin 为 false)时点设置以外的入口都去登录。
 * SP updateUserInfo 为 true 或 isSetSPUpdateUserName 为 true 时重新获取个人信息
 */
public class MyFragment extends BaseFragment {

    /**
     * 个人资料保存成功时由 PersonalDataActivity 置 true:先显示 SP "nickNameUpdate" 的新昵称,
     * 重新获取个人信息成功后复位
     */
    public static boolean isSetSPUpdateUserName = false;

    /**
     * These header views are written only by showUser.
     */
    private LinearLayout mLl_head;
    private ImageView mIv_headImg;
    private TextView mTv_nickname;

    /**
     * 各入口的 id,都由 setOnButtonClickListener 处理
     */
    private static final int[] ENTRY_IDS = {R.id.my_ll_head, R.id.my_tv_personal,
            R.id.my_tv_order_all, R.id.my_tv_order_unpaid, R.id.my_tv_order_unshipped,
            R.id.my_tv_order_shipped, R.id.my_tv_order_unreview, R.id.my_tv_member,
            R.id.my_tv_coupon, R.id.my_tv_distribution, R.id.my_tv_offered, R.id.my_tv_message,
            R.id.my_tv_address, R.id.my_tv_collect, R.id.my_tv_set};

    /**
     * The root view is kept so initEvent can look up each entry id after inflation.
     */
    private View mView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_my, null);
        mLl_head = (LinearLayout) mView.findViewById(R.id.my_ll_head);
        mIv_headImg = (ImageView) mView.findViewById(R.id.my_iv_headImg);
        mTv_nickname = (TextView) mView.findViewById(R.id.my_tv_nickname);
        // 状态栏透明,头部让出状态栏的高度
        mLl_head.setPadding(mLl_head.getPaddingLeft(), ScreenHelper.getStatusHeight(getActivity()),
                mLl_head.getPaddingRight(), mLl_head.getPaddingBottom());
        return mView;
    }

    @Override
    protected void initEvent() {
        // Every id here must exist in fragment_my. Otherwise findViewById returns null and setting
        // the listener throws.
        for (int id : ENTRY_IDS) {
            mView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is drawn first so stored data shows at once. A network refresh follows if
        // needed, and its response redraws the header again.
        showUser();
        updateUserIfNeeded();
    }

    /**
     * MainActivity 切换标签只隐藏/显示,不会走 onResume
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work is done only when the tab becomes visible; hiding it does nothing.
        if (!hidden) {
            showUser();
            updateUserIfNeeded();
        }
    }

    private boolean isLogin() {
        // Defaults to false when the flag was never written, so a fresh install counts as signed
        // out.
        return (Boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
    }

    /**
     * 显示昵称和头像;未登录时显示"登录/注册"和默认头像
     */
    private void showUser() {
        UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        // The login flag is checked before the stored user, so a leftover profile is not shown
        // once the flag is false.
        if (!isLogin()) {
            mTv_nickname.setText("登录/注册");
            mIv_headImg.setImageResource(R.drawable.head02);
            return;
        }
        // When signed in but with no usable profile, the name is blank and the avatar is the
        // default until getUserData fills them.
        if (user == null || user.getData() == null) {
            mTv_nickname.setText("");
            mIv_headImg.setImageResource(R.drawable.head02);
            return;
        }
        String nickName = user.getData().getNickName();
        // While a profile edit is pending, the edited nickname replaces the stored one; an empty
        // edited value falls through to the stored nickname.
        if (isSetSPUpdateUserName) {
            String nickNameUpdate = (String) SPUtils.get(UIUtils.getContext(), "nickNameUpdate", "");
            if (!TextUtils.isEmpty(nickNameUpdate)) {
                nickName = nickNameUpdate;
            }
        }
        // Names are tried in order: edited nickname, stored nickname, then username. For example,
        // a nickName of "" with a username of "u1" shows "u1".
        if (TextUtils.isEmpty(nickName)) {
            nickName = user.getData().getUsername();
        }
        mTv_nickname.setText(nickName);
        // An empty headImg skips Picasso and sets the default avatar. A failed image load also
        // ends on the default, through error().
        if (!TextUtils.isEmpty(user.getData().getHeadImg())) {
            Picasso.with(UIUtils.getContext()).load(user.getData().getHeadImg())
                    .error(R.drawable.head02).into(mIv_headImg);
        } else {
            mIv_headImg.setImageResource(R.drawable.head02);
        }
    }

    /**
     * 已登录且个人信息有更新(或还没有个人信息)时重新获取
     */
    private void updateUserIfNeeded() {
        // A signed-out user never triggers a profile request.
        if (!isLogin()) {
            return;
        }
        boolean updateUserInfo = (Boolean) SPUtils.get(UIUtils.getContext(), "updateUserInfo", false);
        // There are three triggers: the stored updateUserInfo flag, a pending nickname edit, or no
        // stored profile at all.
        if (updateUserInfo || isSetSPUpdateUserName
                || SPUtils.readProduct(UIUtils.getContext(), "user") == null) {
            getUserData();
        }
    }

    /**
     * 获取个人信息,存到 SP "user" 后刷新头部
     */
    private void getUserData() {
        OkHttpClientManager.getAsyn("https://www.mall.example/app/member/view.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure is only logged. The flags stay set, so the next visibility
                // change tries again.
                LogUtils.i("MyFragment_获取个人信息异常", e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("MyFragment_用户信息", response);
                // 未登录时服务器返回登录网页
                if (TextUtils.isEmpty(response) || response.contains("</html>")) {
                    // A web page here means the server did not return profile JSON, so the stored
                    // profile and the flags are left as they were.
                    return;
                }
                UserInfoBean bean = new Gson().fromJson(response, UserInfoBean.class);
                // Only a null result or a missing data object is rejected; anything else
                // overwrites the stored profile.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                // The profile is saved before both flags are cleared, which stops the next
                // onResume from fetching again and drops the temporary nickname so the fetched one
                // shows.
                SPUtils.saveProduct(UIUtils.getContext(), "user", bean);
                SPUtils.put(UIUtils.getContext(), "updateUserInfo", false);
                isSetSPUpdateUserName = false;
                // The redraw is skipped if initView has not yet created the header views; the
                // saved profile shows on the next visibility change.
                if (mTv_nickname != null) {
                    showUser();
                }
            }
        });
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        // 设置页自己按登录状态处理它的各项
        if (v.getId() == R.id.my_tv_set) {
            startActivity(new Intent(getActivity(), MyAppSetActivity.class));
            return;
        }
        if (!isLogin()) {
            startActivity(new Intent(UIUtils.getContext(), MyLoginActivity.class));
            return;
        }
        // Read once per click. It may be null, in which case the profile screen receives a null
        // mInfo extra.
        UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        switch (v.getId()) {
            case R.id.my_ll_head:
            case R.id.my_tv_personal:
                // Each entry logs a MobclickAgent event before navigating, except distribution and
                // offered, which log none.
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_myInfo);
                Intent personal = new Intent(getActivity(), PersonalDataActivity.class);
                personal.putExtra("mInfo", user);
                startActivity(personal);
                break;
            case R.id.my_tv_order_all:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_myOrder);
                startOrder(1);
                break;
            case R.id.my_tv_order_unpaid:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_Unpaid);
                startOrder(2);
                break;
            case R.id.my_tv_order_unshipped:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_Undelivery);
                startOrder(3);
                break;
            case R.id.my_tv_order_shipped:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_Unreceived);
                startOrder(4);
                break;
            case R.id.my_tv_order_unreview:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_Unevaluation);
                startOrder(5);
                break;
            case R.id.my_tv_member:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_myAccount);
                startActivity(new Intent(getActivity(), MyMemberActivity.class));
                break;
            case R.id.my_tv_coupon:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_myCoupon);
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.my_tv_distribution:
                // 收益页直接用 mInfo 里的资料,没有时先去获取
                if (user == null || user.getData() == null) {
                    ToastUtils.showShort(UIUtils.getContext(), "正在获取个人信息,请稍后再试");
                    getUserData();
                    return;
                }
                Intent distribution = new Intent(getActivity(), MyDisributionsActivity.class);
                distribution.putExtra("mInfo", user);
                startActivity(distribution);
                break;
            case R.id.my_tv_offered:
                startActivity(new Intent(getActivity(), MyOfferedActivity.class));
                break;
            case R.id.my_tv_message:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_myMsg);
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
                break;
            case R.id.my_tv_address:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_myAddress);
                startActivity(new Intent(getActivity(), MyAddressActivity.class));
                break;
            case R.id.my_tv_collect:
                MobclickAgent.onEvent(getActivity(), UmengConfig.buu_clk_chl_my_myFollow);
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
                break;
        }
    }

    /**
     * 我的订单,index 1-5 依次为 全部、待付款、待发货、待收货、待评价
     */
    private void startOrder(int index) {
        Intent intent = new Intent(getActivity(), OrderMainActivity.class);
        // The tab is sent as an int under "index"; this class only ever passes values 1 to 5.
        intent.putExtra("index", index);
        startActivity(intent);
    }
}
