// Small stand-in replacement for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this project.
package com.chad.library.adapter.base.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 把 ItemTouchHelper 的侧滑事件转给 BaseItemDraggableAdapter
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter mAdapter;
    private int mSwipeMoveFlags = ItemTouchHelper.END;
    private RecyclerView.ViewHolder mSwipingHolder;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 设置允许的侧滑方向
     */
    public void b(int swipeMoveFlags) {
        mSwipeMoveFlags = swipeMoveFlags;
    }

    /**
     * Always false, because there is no drag here; the library allows long-press drag when the
     * adapter enables dragging.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mAdapter.isItemSwipeEnable();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == BaseQuickAdapter.LOADING_VIEW || !mAdapter.isItemSwipeEnable()) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(0, mSwipeMoveFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null) {
            mSwipingHolder = viewHolder;
            mAdapter.onItemSwipeStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemSwiped(viewHolder);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder == mSwipingHolder) {
            mSwipingHolder = null;
            mAdapter.onItemSwipeClear(viewHolder);
        }
    }

    /**
     * The canvas is clipped to the whole item and left untranslated, whereas the library clips to
     * the uncovered strip and moves the origin to the item's corner.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 条目下面、条目原来所在的区域交给监听去画
            View itemView = viewHolder.itemView;
            c.save();
            c.clipRect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
            mAdapter.onItemSwiping(c, viewHolder, dX, dY, isCurrentlyActive);
            c.restore();
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
