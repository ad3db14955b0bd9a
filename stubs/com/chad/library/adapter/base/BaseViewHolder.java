// Small stand-in replacement for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this project.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 条目的 ViewHolder：按 id 缓存控件，并提供给 convert() 用的几个设置方法（方法名沿用调用方的写法）。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * 取条目里的控件，找到后缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T e(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    /**
     * 设置文字
     */
    public BaseViewHolder a(int viewId, CharSequence value) {
        TextView view = e(viewId);
        view.setText(value);
        return this;
    }

    /**
     * 显示（true）或隐藏（false，GONE）控件
     */
    public BaseViewHolder a(int viewId, boolean visible) {
        View view = e(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置背景颜色
     */
    public BaseViewHolder a(int viewId, int color) {
        View view = e(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 把子控件登记为可点击
     */
    public BaseViewHolder b(int viewId) {
        View view = e(viewId);
        view.setClickable(true);
        return this;
    }

    /**
     * 设置背景资源
     */
    public BaseViewHolder e(int viewId, int backgroundRes) {
        View view = e(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 设置文字颜色
     */
    public BaseViewHolder f(int viewId, int textColor) {
        TextView view = e(viewId);
        view.setTextColor(textColor);
        return this;
    }
}
