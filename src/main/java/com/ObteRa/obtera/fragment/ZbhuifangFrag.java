/*
 * Shows the tjshop_frag layout with ButterKnife bound to it and nothing more, since no fields are
 * injected.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseFragment;

public class ZbhuifangFrag extends BaseFragment {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.tjshop_frag, null);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * Left empty, so the screen loads no data.
     */
    @Override
    protected void initData() {

    }

}
