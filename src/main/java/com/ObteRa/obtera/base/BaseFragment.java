/*
 * Base for the app's fragments, with the same hook order as BaseActivity but no double-click
 * filter: every click goes straight to setOnButtonClickListener.
 */
package com.ObteRa.obtera.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类:onCreateView 返回 initView 的界面,再调用 initData、initEvent;
 * 点击交给 setOnButtonClickListener
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData and initEvent run after the view is built but before it is returned, so they
        // can use views created in initView.
        View view = initView(inflater, container, savedInstanceState);
        initData();
        initEvent();
        return view;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initData() {
    }

    protected void initEvent() {
    }

    @Override
    public void onClick(View v) {
        setOnButtonClickListener(v);
    }

    protected void setOnButtonClickListener(View v) {
    }
}
