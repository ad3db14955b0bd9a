/*
 * Serves a fixed list of order fragments to a ViewPager: each page position returns the fragment
 * at the same list index, and the page count is the list size.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ObteRa.obtera.fragment.BaseOrderFragment;

import java.util.List;

/**
 * Description: 我的订单
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {


    private Context mContext;
    private List<BaseOrderFragment> mBaseOrderFragments;

    /**
     * The list must come through this constructor. The single-argument one leaves it null, so
     * getItem and getCount would throw NullPointerException.
     */
    public OrderPagerAdapter(FragmentManager fm, Context context, List<BaseOrderFragment>
            fragments) {
        this(fm);
        this.mContext = context;
        this.mBaseOrderFragments = fragments;
    }

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mBaseOrderFragments.get(position);
    }

    @Override
    public int getCount() {
        return mBaseOrderFragments.size();
    }
}
