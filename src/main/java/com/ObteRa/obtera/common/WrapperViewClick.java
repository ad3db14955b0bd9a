/*
 * Bundles one click on an order-list row. The source fragment's TAG_CODE, the tapped view and the
 * row's data are fixed at construction; the action number and the source class name are set
 * afterwards. AllOrderFragment builds one for each forwarded click and passes it to
 * FragmentItemClick.onItemCLick.
 */
package com.ObteRa.obtera.common;

import android.view.View;

/**
 * 订单列表条目点击的封装,由各订单Fragment交给 OrderMainActivity 处理
 */
public class WrapperViewClick {

    /**
     * 来源Fragment的标识(TAG_CODE)
     */
    private final int id;
    /**
     * 被点击的控件
     */
    private final View v;
    /**
     * 条目数据
     */
    private final Object data;
    /**
     * 点击动作的编号(UIUtils.changeClickId)
     */
    private int args;
    /**
     * 来源Fragment的类名,操作成功后据此刷新对应列表
     */
    private String tag;

    public WrapperViewClick(int id, View v, Object data) {
        this.id = id;
        this.v = v;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public View getV() {
        return v;
    }

    public Object getData() {
        return data;
    }

    public int getArgs() {
        return args;
    }

    public void setArgs(int args) {
        this.args = args;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
