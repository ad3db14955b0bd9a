/*
 * Turns single taps on a RecyclerView into item clicks. A GestureDetector sees every event passed
 * through onInterceptTouchEvent; on a tap-up it finds the child under the finger and calls
 * OnItemClickListener with that child's ViewHolder. Subclasses override OnItemClickListener, whose
 * base version does nothing, and the listener is attached with addOnItemTouchListener.
 */
package com.ObteRa.obtera.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView条目点击监听:用手势识别单击,把点中的条目和点击事件交给 OnItemClickListener
 */
public class RecyclerItemListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView mRecyclerView;
    private final GestureDetector mGestureDetector;

    public RecyclerItemListener(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mGestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Event coordinates are relative to the RecyclerView, as
                        // findChildViewUnder expects; a tap on empty space finds no child and
                        // fires nothing.
                        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            OnItemClickListener(mRecyclerView.getChildViewHolder(child), e);
                        }
                        // Returning true affects only the detector; the touch stream itself is
                        // never taken, because onInterceptTouchEvent returns false.
                        return true;
                    }
                });
    }

    /**
     * 条目被点击
     *
     * @param viewHolder 被点击的条目
     * @param e          抬起手指时的触摸事件(可用 getRawX/getRawY 判断点中了条目里的哪个控件)
     */
    public void OnItemClickListener(RecyclerView.ViewHolder viewHolder, MotionEvent e) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // 只识别手势,不拦截,条目里的控件和列表滑动照常处理事件
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * Not reached in practice, since the listener never intercepts.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
