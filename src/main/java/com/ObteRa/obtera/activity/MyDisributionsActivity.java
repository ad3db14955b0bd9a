/*
 * Shows the user's earnings hub. The name, member-rank badge and avatar come from the UserInfoBean
 * passed in the "mInfo" extra, and the parent-member code is fetched from the server. initData
 * fills the header from that bean, then calls getDataForNet, whose success response goes to
 * bindDateToView. That method shows the code and keeps it in mVisitCode for the business-card
 * screen. setOnButtonClickListener, bound by the injector, routes the four rows and the back
 * arrow, while Config.isAnchor hides the liner_04 row and the neighbouring view "other".
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.PrentMemberBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.CircleImageView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

public class MyDisributionsActivity extends BaseActivity {

    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.my_iv_headImg)
    CircleImageView iv_headImg;
    @InjectView(R.id.my_iv_headImg01)
    ImageView iv_headImg01;
    @InjectView(R.id.my_iv_memberRank)
    ImageView my_iv_memberRank;

    @InjectView(R.id.tv_disribution_id)
    TextView mTv_userName;
    @InjectView(R.id.other)
    View other;
    @InjectView(R.id.liner_04)
    LinearLayout liner_04;
    @InjectView(R.id.tv_parentMember_disributions)
    TextView mTv_parentMember;
    private String headimg;
    private String memberRank;
    /**
     * Required: initData dereferences it at once, so the caller must put a UserInfoBean under
     * "mInfo".
     */
    private UserInfoBean mInfo;
    /**
     * Stays null until the parent-member response arrives; liner_03 passes whatever it holds at
     * tap time.
     */
    private String mVisitCode;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_disribution);
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        // Re-applied on every resume so a change to Config.isAnchor made on another screen shows
        // on return.
        if (Config.isAnchor) {
            other.setVisibility(View.GONE);
            liner_04.setVisibility(View.GONE);
        } else {
            other.setVisibility(View.VISIBLE);
            liner_04.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void initData() {
        mTv_title.setText("我的收益");
        mInfo = (UserInfoBean) this.getIntent().getSerializableExtra("mInfo");
        String nickName = mInfo.getData().getNickName();
        // Falls back to the bound mobile number when the nickname is null or empty.
        if (TextUtils.isEmpty(nickName)) {
            nickName = mInfo.getData().getBindMobile();
        }
        mTv_userName.setText(nickName);
        if (Config.isAnchor) {
            other.setVisibility(View.GONE);
            liner_04.setVisibility(View.GONE);
        } else {
            other.setVisibility(View.VISIBLE);
            liner_04.setVisibility(View.VISIBLE);
        }
        memberRank = mInfo.getData().getMemberRank().getName();
        // Only the names VIP0 to VIP3 set a badge; any other name leaves the view's background
        // unchanged.
        if (memberRank.equals("VIP0")) {
            my_iv_memberRank.setBackgroundResource(R.drawable.vip0);
        } else if (memberRank.equals("VIP1")) {
            my_iv_memberRank.setBackgroundResource(R.drawable.vip1);
        } else if (memberRank.equals("VIP2")) {
            my_iv_memberRank.setBackgroundResource(R.drawable.vip2);
        } else if (memberRank.equals("VIP3")) {
            my_iv_memberRank.setBackgroundResource(R.drawable.vip3);
        }
        // Cached avatar URL, "" when none was stored.
        headimg = (String) SPUtils.get(UIUtils.getContext(), "headImg", "");
        if (mInfo.getData() != null) {
            // Avatar precedence is the server URL, then the cached URL, then the c3 placeholder; a
            // null or literal "null" server value counts as missing.
            if (mInfo.getData().getHeadImg() == null
                    || "null".equals(mInfo.getData().getHeadImg())) {
                if (!TextUtils.isEmpty(headimg)) {
                    iv_headImg.setVisibility(View.VISIBLE);
                    iv_headImg01.setVisibility(View.GONE);
                    // Loaded URLs go into the circular view; error(c3) puts the placeholder there
                    // if the download fails.
                    Picasso.with(UIUtils.getContext()).load(headimg).error(R.drawable.c3).into(iv_headImg);
                } else {
                    iv_headImg.setVisibility(View.GONE);
                    iv_headImg01.setVisibility(View.VISIBLE);
                    iv_headImg01.setImageResource(R.drawable.c3);
                }
            } else {
                // Any exception raised while starting the load switches to the plain placeholder
                // view instead.
                try {
                    if (!TextUtils.isEmpty(mInfo.getData().getHeadImg())) {
                        iv_headImg.setVisibility(View.VISIBLE);
                        iv_headImg01.setVisibility(View.GONE);
                        Picasso.with(UIUtils.getContext()).load(mInfo.getData().getHeadImg()).error(R.drawable.c3).into(iv_headImg);
                    } else if (!TextUtils.isEmpty(headimg)) {
                        iv_headImg.setVisibility(View.VISIBLE);
                        iv_headImg01.setVisibility(View.GONE);
                        Picasso.with(UIUtils.getContext()).load(headimg).error(R.drawable.c3).into(iv_headImg);
                    } else {
                        iv_headImg.setVisibility(View.GONE);
                        iv_headImg01.setVisibility(View.VISIBLE);
                        iv_headImg01.setImageResource(R.drawable.c3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iv_headImg.setVisibility(View.GONE);
                    iv_headImg01.setVisibility(View.VISIBLE);
                    iv_headImg01.setImageResource(R.drawable.c3);
                    LogUtils
                            .e("获取用户头像时的异常", e.getLocalizedMessage());
                }
            }
        } else {
            iv_headImg.setVisibility(View.GONE);
            iv_headImg01.setVisibility(View.VISIBLE);
            iv_headImg01.setImageResource(R.drawable.c3);
            LogUtils.i("MyFragment_用户名昵称", "info.getData()对象为空");
        }
        // Started after the header is filled; its result only touches mTv_parentMember and
        // mVisitCode.
        getDataForNet();
    }

    @Override
    @OnClick({R.id.liner_01, R.id.liner_02, R.id.liner_03, R.id.iv_base_back, R.id.liner_04})
    public void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.liner_01:
                startActivity(new Intent(this, MyTeamActivity.class));
                break;
            case R.id.liner_02:
                startActivity(new Intent(this, MyEarningsActivity.class));
                break;
            case R.id.liner_03:
                Intent intent = new Intent(this, MyBusinessCardsActivity.class);
                // Passes the fetched code and the raw server avatar URL, which may be null or
                // "null".
                intent.putExtra("visitCode", mVisitCode);
                intent.putExtra("iconUrl",this.mInfo.getData().getHeadImg());
                startActivity(intent);
                break;
            case R.id.liner_04:
                Intent intent_anchor = new Intent(UIUtils.getContext(), BecomeAnchorActivity.class);
                startActivity(intent_anchor);
                break;
            case R.id.iv_base_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initEvent() {

    }

    /**
     * GETs the parent-member info without a progress dialog; errors are only logged.
     */
    public void getDataForNet() {
        String uri = "https://www.shop.example/app/member/profit/parentMember.jhtml";
        OkHttpClientManager.getAsyn(uri, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.i("分享推广", e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("分享推广", response);
                // A null body is skipped; otherwise Gson parses it and only a "success" type
                // reaches bindDateToView.
                if (response != null) {
                    PrentMemberBean bean = new Gson().fromJson(response, PrentMemberBean.class);
                    if ("success".equals(bean.message.type)) {
                        bindDateToView(bean);
                    } else {
                        ToastUtils.showShort(UIUtils.getContext(), "");
                    }
                }
            }
        });
    }

    /**
     * Shows data.visitCode, clearing the text when it is empty, and stores it in mVisitCode even
     * when empty; a null data leaves both untouched.
     */
    private void bindDateToView(PrentMemberBean bean) {
        PrentMemberBean.DataEntity data = bean.data;
        String visitCode = "";
        String superiorCode = "";
        if (null != data) {
            if (null != data.member) {
                visitCode = data.member.visitCode;
            }
            if (null != data.member) {
                superiorCode = data.member.superiorCode;
            }
            if (!StringUtils.isEmpty(data.visitCode)) {
                mTv_parentMember.setText(data.visitCode);
            } else {
                mTv_parentMember.setText("");
            }
            mVisitCode = data.visitCode;
            // Logs the whole entity serialised as JSON.
            Log.i("Infoss", "data:" + JsonUtils.translateToJson(data));
        }
    }
}
