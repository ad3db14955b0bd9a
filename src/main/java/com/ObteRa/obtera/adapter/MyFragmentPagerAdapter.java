/*
 * Feeds a caller-supplied list of Fragments to a ViewPager through FragmentPagerAdapter, returning
 * the existing instance at each position instead of creating one.
 */
package com.ObteRa.obtera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器:页面就是传入的 Fragment 列表,列表的顺序就是页面的顺序
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
