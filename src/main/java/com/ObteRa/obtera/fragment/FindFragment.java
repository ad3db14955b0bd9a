/*
 * Builds the static "discover" screen: initView inflates the layout, sets the title, hides the
 * back arrow and looks up the entry rows. initEvent registers the fragment as click listener on
 * three rows. setOnButtonClickListener opens the shop or favourites activity based on the clicked
 * id.
 */
package com.ObteRa.obtera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.LikeActivity;
import com.ObteRa.obtera.activity.ShopActivity;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.utils.UIUtils;

/**
 * 发现页面
 */
public class FindFragment extends BaseFragment {

    private LinearLayout mShop;     //店铺
    private LinearLayout mLike;     // 收藏
    private LinearLayout mHouseLinearlayout; //经理入驻
    private LinearLayout find_live;     // 直播
    private boolean isLogin = false;
    private TextView mTv_title;
    private RelativeLayout mTitleRelativeLayout;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with the context from UIUtils and no parent, and its views are
        // looked up once here.
        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_find, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_base_title);
        tv_title.setText("发现");
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_base_back);
        iv_back.setVisibility(View.GONE);
        mShop = (LinearLayout) view.findViewById(R.id.find_ll_shop);
        mLike = (LinearLayout) view.findViewById(R.id.find_ll_like);
        // This writes a static flag on BaseWebFragment, so it affects every user of that class,
        // not just this screen.
        BaseWebFragment.isBack = false;
        find_live = (LinearLayout) view.findViewById(R.id.find_live);
        mTitleRelativeLayout = (RelativeLayout) view.findViewById(R.id.shopping_title_relativelayout);
        return view;
    }


    @Override
    protected void initEvent() {
        // The fragment itself is the listener for all three rows, so every click is routed through
        // one handler by view id.
        mShop.setOnClickListener(this);
        mLike.setOnClickListener(this);
        find_live.setOnClickListener(this);
    }

    @Override
    public void setOnButtonClickListener(View v) {
        // Only the shop and favourites ids start an activity. Any other id falls to default and
        // returns without doing anything.
        switch (v.getId()) {
            case R.id.find_ll_shop:     // 店铺
                Intent broadcast = new Intent(UIUtils.getContext(), ShopActivity.class);
                startActivity(broadcast);

                break;
            case R.id.find_ll_like: // 收藏页面
                Intent like = new Intent(UIUtils.getContext(), LikeActivity.class);
                startActivity(like);
                break;
            default:
                break;
        }

    }
}
