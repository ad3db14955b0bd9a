/*
 * Connects the SelectAdress screen's view fields to views found in a source, which is either an
 * activity or a view, through ButterKnife's Finder. inject looks up each id and casts the result
 * to the field's declared type. It sends clicks on five of these views to target.myonclick, which
 * tells them apart by view id. reset clears every field that inject set.
 */
package com.ObteRa.obtera.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class SelectAdress$$ViewInjector {
    /**
     * Each required lookup is expected to fail through ButterKnife, not return null, when the id
     * is missing. Its description string names the field, and the method where there is one, for
     * that failure.
     */
    public static void inject(final ButterKnife.Finder finder, final com.ObteRa.obtera.activity.SelectAdress target, Object source) {
        View view;
        // The shared local view is reused so that the same found view can be both assigned to the
        // field and given a click listener.
        view = finder.findRequiredView(source, R.id.iv_base_back, "field 'mIv_back' and method 'myonclick'");
        target.mIv_back = (android.widget.ImageView) view;
        // Every listener in this method forwards to the same myonclick, so adding a clickable id
        // here also needs a matching case in that switch.
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View p0) {
                    target.myonclick(p0);
                }
            });
        // Views that are only displayed are cast and assigned in one step and get no listener.
        target.mTv_title = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'");
        view = finder.findRequiredView(source, R.id.tv_base_complete, "field 'tv_base_complete' and method 'myonclick'");
        target.tv_base_complete = (android.widget.TextView) view;
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View p0) {
                    target.myonclick(p0);
                }
            });
        target.ll_province = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_province, "field 'll_province'");
        target.tv_province = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_province, "field 'tv_province'");
        // img_province is declared as a LinearLayout, so the layout must use that type at this id
        // or the cast below throws ClassCastException.
        view = finder.findRequiredView(source, R.id.img_province, "field 'img_province' and method 'myonclick'");
        target.img_province = (android.widget.LinearLayout) view;
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View p0) {
                    target.myonclick(p0);
                }
            });
        target.ll_city = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_city, "field 'll_city'");
        target.tv_city = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
        view = finder.findRequiredView(source, R.id.img_city, "field 'img_city' and method 'myonclick'");
        target.img_city = (android.widget.LinearLayout) view;
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View p0) {
                    target.myonclick(p0);
                }
            });
        target.ll_neighbor = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.ll_neighbor, "field 'll_neighbor'");
        target.tv_neighbor = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_neighbor, "field 'tv_neighbor'");
        view = finder.findRequiredView(source, R.id.img_neighbor, "field 'img_neighbor' and method 'myonclick'");
        target.img_neighbor = (android.widget.LinearLayout) view;
        view.setOnClickListener(
            new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View p0) {
                    target.myonclick(p0);
                }
            });
        // The list gets no listener here; SelectAdress.initData sets its item-click handler.
        target.listview = (android.widget.ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    }

    /**
     * Nulls the same thirteen fields that inject assigns. The listeners stay attached to the views
     * themselves.
     */
    public static void reset(com.ObteRa.obtera.activity.SelectAdress target) {
        target.mIv_back = null;
        target.mTv_title = null;
        target.tv_base_complete = null;
        target.ll_province = null;
        target.tv_province = null;
        target.img_province = null;
        target.ll_city = null;
        target.tv_city = null;
        target.img_city = null;
        target.ll_neighbor = null;
        target.tv_neighbor = null;
        target.img_neighbor = null;
        target.listview = null;
    }
}
