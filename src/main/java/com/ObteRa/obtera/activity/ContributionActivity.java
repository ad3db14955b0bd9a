/*
 * Two-page screen where a pager holds a balance page and a points page. Each of the two headers
 * jumps to page 0 or 1, and a page listener shows the indicator bar under the selected header
 * while hiding the other. initViewPager builds both fragments once from initData, after initView
 * has injected the views.
 */
package com.ObteRa.obtera.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.MyFragmentPagerAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.fragment.BalanceFrag;
import com.ObteRa.obtera.fragment.JiFenFrag;

import java.util.ArrayList;
import java.util.List;

public class ContributionActivity extends BaseActivity {
    @InjectView(R.id.viewBar1)
    View viewBar1;
    @InjectView(R.id.viewBar2)
    View viewBar2;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    private List<Fragment> fragmentList;
    /**
     * Page shown first. It starts at 0 and is not updated when the user changes page.
     */
    private int currIndex = 0;
    private BalanceFrag balanceFrag = null;
    private JiFenFrag jiFenFrag = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_contribut);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        super.initData();
        initViewPager();
    }

    /**
     * One handler serves three ids: back leaves the screen, and each header selects its page. The
     * pager's listener then moves the bar.
     */
    @OnClick({R.id.btnback, R.id.topLL1, R.id.topLL2})
    public void myback(View view) {
        switch (view.getId()) {
            case R.id.btnback:
                onBackPressed();
                break;
            case R.id.topLL1:
                viewpager.setCurrentItem(0);
                break;
            case R.id.topLL2:
                viewpager.setCurrentItem(1);
                break;
        }
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        balanceFrag = new BalanceFrag();
        jiFenFrag = new JiFenFrag();
        fragmentList.add(balanceFrag);
        fragmentList.add(jiFenFrag);
        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // The first page is set without animation, so the screen opens directly on it.
        viewpager.setCurrentItem(currIndex, false);
        // The limit equals the page count, so both fragments stay created while switching instead
        // of being rebuilt.
        viewpager.setOffscreenPageLimit(fragmentList.size());
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener(currIndex));
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public MyOnPageChangeListener(int currIndex) {
            viewpager.setCurrentItem(currIndex, false);
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            viewpager.setCurrentItem(position);
            // Only indexes 0 and 1 exist, matching the two fragments. Any other index would leave
            // both bars as they are.
            if (position == 0) {
                viewBar1.setVisibility(View.VISIBLE);
                viewBar2.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                viewBar2.setVisibility(View.VISIBLE);
                viewBar1.setVisibility(View.INVISIBLE);
            }
        }
    }
}
