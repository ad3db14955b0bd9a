/*
 * Handles horizontal swipes on list rows by scrolling the touched row's content sideways.
 * onInterceptTouchEvent records the touched row on each down and takes over the gesture once a
 * horizontal move passes the touch slop. onTouchEvent then follows the finger and, on release,
 * snaps the row open or closed. onDown sets mTouchRow, mDeleteWidth and mStartScrollX, and both
 * handlers read them. mOpenRow carries the open row between gestures, so a later down elsewhere or
 * a new adapter can close it.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ObteRa.obtera.R;

/**
 * 可左滑删除的 ListView。
 * 行布局里 id 为 btnDelete 的按钮应排在内容右侧、行宽之外；向左滑动一行时整行内容左移按钮的宽度，
 * 露出删除按钮；向右滑、或按下别的行时收回。没有 btnDelete 的行不响应左滑。
 * 放在 ScrollView 里（高度不限）时把所有行都量出来。
 */
public class ScrollListviewDelete extends ListView
{
    /**
     * Minimum movement in px before a move counts as a swipe rather than a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** 当前按下的行及其删除按钮宽度 */
    private View mTouchRow;
    private int mDeleteWidth;
    /**
     * The row's scroll offset at the down, so a swipe that starts on an already open row continues
     * from its open position.
     */
    private int mStartScrollX;
    private boolean mSwiping;
    /** 已经露出删除按钮的行 */
    private View mOpenRow;

    public ScrollListviewDelete(Context context)
    {
        this(context, null);
    }

    public ScrollListviewDelete(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ScrollListviewDelete(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // Scrolls the open row back and forgets it before the adapter replaces the rows.
        closeOpenRow();
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only an unbounded height, as given by a scrolling parent, is replaced; other modes keep
        // the list's normal measure.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
        {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture away from the row's children and
                // routes it to onTouchEvent.
                if (startsSwipe(ev))
                {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_MOVE:
                // Reached when no child consumed the down, so the list itself received it and may
                // be showing a press; in that case the swipe starts here instead of in
                // onInterceptTouchEvent.
                if (!mSwiping && startsSwipe(ev))
                {
                    // 列表自己收到过按下事件时，取消它的按压/长按状态
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping)
                {
                    // Moving left increases the scroll; e.g. a down at x 300, a finger now at 240
                    // and a start of 0 give 60. The result is clamped to 0..mDeleteWidth, so the
                    // row never moves right or past the button.
                    int scroll = (int) (mStartScrollX + mDownX - ev.getX());
                    mTouchRow.scrollTo(Math.max(0, Math.min(mDeleteWidth, scroll)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping)
                {
                    mSwiping = false;
                    // 滑过一半就停在打开状态，否则收回
                    boolean open = mTouchRow.getScrollX() > mDeleteWidth / 2;
                    mTouchRow.scrollTo(open ? mDeleteWidth : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev)
    {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mTouchRow = null;
        mDeleteWidth = 0;
        int position = pointToPosition((int) mDownX, (int) mDownY);
        if (position != INVALID_POSITION)
        {
            // Positions count from the start of the adapter while children count from the first
            // visible row, hence the subtraction.
            mTouchRow = getChildAt(position - getFirstVisiblePosition());
        }
        // A down on another row, or on empty space, closes the open row; a down on the open row
        // itself leaves it for the swipe to move.
        if (mOpenRow != null && mOpenRow != mTouchRow)
        {
            closeOpenRow();
        }
        if (mTouchRow != null)
        {
            View delete = mTouchRow.findViewById(R.id.btnDelete);
            // A missing or gone button leaves mDeleteWidth at 0, which makes startsSwipe refuse
            // this row.
            if (delete != null && delete.getVisibility() != GONE)
            {
                mDeleteWidth = delete.getWidth();
            }
            mStartScrollX = mTouchRow.getScrollX();
        }
    }

    /**
     * 横向移动超过 touch slop 且大于纵向移动时开始左右滑动。
     */
    private boolean startsSwipe(MotionEvent ev)
    {
        // Once a swipe has started it stays a swipe until up or cancel clears the flag.
        if (mSwiping)
        {
            return true;
        }
        if (mTouchRow == null || mDeleteWidth <= 0)
        {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy)
        {
            mSwiping = true;
            // 开始横滑后不让外层的 ScrollView 抢走事件
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private void closeOpenRow()
    {
        if (mOpenRow != null)
        {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }
}
