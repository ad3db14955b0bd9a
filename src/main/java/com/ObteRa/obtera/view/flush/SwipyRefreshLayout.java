/*
 * Holds a fixed 36dp spinner at the top center above whatever children the frame has.
 * setRefreshing only shows or hides that spinner; the class does no drag handling of its own.
 */
package com.ObteRa.obtera.view.flush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 上下两个方向刷新的容器：刷新中在顶部居中显示转圈，setRefreshing(false) 后隐藏。
 */
public class SwipyRefreshLayout extends FrameLayout
{
    private final ProgressBar mProgress;

    public SwipyRefreshLayout(Context context)
    {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        // Added in the constructor, so children inflated from XML come later in the child order
        // and would be drawn over it.
        addView(mProgress, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setRefreshing(boolean refreshing)
    {
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing)
        {
            // Moving it to the end of the child order draws it above the content.
            mProgress.bringToFront();
        }
    }

    /**
     * 刷新回调：onRefresh 为下拉刷新，onLoad 为上拉加载；参数为触发的方向。
     */
    public interface OnRefreshListener
    {
        void onRefresh(int position);

        void onLoad(int position);
    }
}
