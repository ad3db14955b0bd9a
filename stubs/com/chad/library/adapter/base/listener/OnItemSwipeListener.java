// Small stand-in replacement for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this project.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * 条目侧滑的回调
 */
public interface OnItemSwipeListener {

    /** 开始侧滑 */
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /** 侧滑结束，条目恢复或已移出 */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** 条目被滑出，回调之后该条数据从列表中移除 */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /** 侧滑过程中绘制条目后面露出的区域 */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
