// Small stand-in replacement for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this project.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * 可侧滑删除的适配器：配合 callback.ItemDragAndSwipeCallback 与 ItemTouchHelper 使用。
 * 条目被滑出时先回调 OnItemSwipeListener.onItemSwiped，再从数据中移除该条。
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * This stub carries only the swipe half: the library's class also offers item dragging through
     * enableDragItem and drag callbacks, which are absent here.
     */
    private boolean itemSwipeEnabled = false;
    private OnItemSwipeListener mOnItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** 开启侧滑 */
    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener onItemSwipeListener) {
        mOnItemSwipeListener = onItemSwipeListener;
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemSwipeListener != null && itemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwipeStart(viewHolder, viewHolder.getAdapterPosition());
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemSwipeListener != null && itemSwipeEnabled) {
            mOnItemSwipeListener.clearView(viewHolder, viewHolder.getAdapterPosition());
        }
    }

    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getAdapterPosition();
        if (mOnItemSwipeListener != null && itemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwiped(viewHolder, pos);
        }
        if (pos >= 0 && pos < mData.size()) {
            mData.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        if (mOnItemSwipeListener != null && itemSwipeEnabled) {
            mOnItemSwipeListener.onItemSwipeMoving(canvas, viewHolder, dX, dY, isCurrentlyActive);
        }
    }
}
