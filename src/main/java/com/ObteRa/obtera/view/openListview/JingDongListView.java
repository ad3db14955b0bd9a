/*
 * Drives a text header through four states from the list's own touch events. While the list shows
 * its first item, a downward drag expands the header through its top padding and switches its text
 * between pull and release. On up, the release state starts a refresh and calls the listener,
 * while the pull state collapses the header. During a refresh, moves go to the list as usual, and
 * the header stays open until setOnRefreshComplete.
 */
package com.ObteRa.obtera.view.openListview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView（物流时间线用）。
 * 列表在最顶部时往下拉出头部提示，拉够头部高度后松手进入刷新并回调 onRefresh，
 * 数据回来后调用 setOnRefreshComplete 收起头部。
 */
public class JingDongListView extends ListView
{
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /** 手指移动距离与头部拉出距离之比 */
    private static final int RATIO = 2;

    private final TextView mHeader;
    private final int mHeaderHeight;
    /**
     * Starts at STATE_DONE; only the touch handling and setOnRefreshComplete change it.
     */
    private int mState = STATE_DONE;
    private float mStartY;
    /**
     * True while the current gesture started at, or has reached, the top of the list; only then
     * does a pull count.
     */
    private boolean mTracking;
    private OnJingDongRefreshListener mListener;

    public JingDongListView(Context context)
    {
        this(context, null);
    }

    public JingDongListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public JingDongListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.GRAY);
        mHeader.setTextSize(14);
        mHeader.setText("下拉刷新");
        mHeader.setPadding(0, pad, 0, pad);
        // Measured with no limits before layout, so its natural height is known in advance for the
        // hide offset and the release threshold.
        mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeader.getMeasuredHeight();
        // Added as a non-selectable header so it does not act as a clickable row.
        addHeaderView(mHeader, null, false);
        showHeader(-mHeaderHeight);
    }

    public void setOnJingDongRefreshListener(OnJingDongRefreshListener listener)
    {
        mListener = listener;
    }

    /**
     * 刷新结束，收起头部。
     */
    public void setOnRefreshComplete()
    {
        mState = STATE_DONE;
        mHeader.setText("下拉刷新");
        showHeader(-mHeaderHeight);
    }

    /** 头部顶边距：-mHeaderHeight 完全隐藏，0 完全显示，更大则继续往下拉 */
    private void showHeader(int top)
    {
        // The top and bottom padding start equal, so the bottom padding serves as the base; e.g.
        // with a 50px header, top -50 collapses it and top 10 shows it with 10px extra.
        int pad = mHeader.getPaddingBottom();
        mHeader.setPadding(0, top + pad, 0, pad);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Position 0 is the header itself, so seeing it means the list is scrolled to the
                // top.
                mTracking = getFirstVisiblePosition() == 0;
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking && getFirstVisiblePosition() == 0)
                {
                    mTracking = true;
                    // Restarts the pull from where the list reached the top mid-gesture, so the
                    // header does not jump open.
                    mStartY = ev.getY();
                }
                if (mTracking && mState != STATE_REFRESHING)
                {
                    // e.g. with a 50px header, a 120px drag gives 60, past the threshold, so the
                    // state becomes release and the header sits 10px lower than its natural
                    // position.
                    int pulled = (int) ((ev.getY() - mStartY) / RATIO);
                    if (pulled > 0)
                    {
                        if (pulled >= mHeaderHeight)
                        {
                            mState = STATE_RELEASE;
                            mHeader.setText("松开刷新");
                        }
                        else
                        {
                            mState = STATE_PULL;
                            mHeader.setText("下拉刷新");
                        }
                        showHeader(pulled - mHeaderHeight);
                        // Keeps the list pinned at the top while the header grows; returning true
                        // stops the list from scrolling with the drag.
                        setSelection(0);
                        return true;
                    }
                    // Dragging back above the start point collapses the header again.
                    if (mState != STATE_DONE)
                    {
                        mState = STATE_DONE;
                        showHeader(-mHeaderHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                // Only a gesture that expanded the header is handled here; taps and plain scrolls
                // go on to the list.
                if (mState == STATE_RELEASE || mState == STATE_PULL)
                {
                    if (mState == STATE_RELEASE)
                    {
                        mState = STATE_REFRESHING;
                        mHeader.setText("正在刷新...");
                        // Shown at its natural height while the refresh runs.
                        showHeader(0);
                        if (mListener != null)
                        {
                            mListener.onRefresh();
                        }
                    }
                    else
                    {
                        mState = STATE_DONE;
                        showHeader(-mHeaderHeight);
                    }
                    // 这次手势是下拉，不当作点击行
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnJingDongRefreshListener
    {
        void onRefresh();
    }
}
