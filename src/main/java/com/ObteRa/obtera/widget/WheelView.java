/*
 * Keeps its own copy of the string items, the selected index and a drag offset smaller than a row.
 * It draws the selected row in the middle, with neighbors shrinking and fading above and below.
 * Dragging adds to the offset and moves the selection one step each time the offset passes half a
 * row, keeping the offset within half a row of zero. Releasing resets the offset and reports the
 * result. setData and setDefault also reset the offset, and setData pulls the selection back into
 * range.
 */
package com.ObteRa.obtera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择器：竖直排列文字，中间一行为选中项；上下拖动换选中项（selecting 回调），
 * 松手后对齐到选中项并回调 endSelect。setDefault 直接选中某项，同样回调 endSelect。
 */
public class WheelView extends View
{
    /** 同时显示的行数（奇数，中间一行为选中项） */
    private static final int SHOW_COUNT = 5;

    private final ArrayList<String> mData = new ArrayList<String>();
    /**
     * Index into mData; it stays 0 when the list is empty.
     */
    private int mSelected;
    /** 拖动中内容相对选中位置的偏移（px，向下为正），在 ±半行之间 */
    private float mOffset;
    /**
     * Last touch y, so each move adds only the change since the previous event.
     */
    private float mLastY;
    private OnSelectListener mListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    private final float mSelectedTextSize;
    private final float mNormalTextSize;

    public WheelView(Context context)
    {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        // Row height is 40dp and text sizes are in sp, so labels follow the user's font scale.
        mItemHeight = (int) (40 * density);
        mSelectedTextSize = 18 * scaled;
        mNormalTextSize = 15 * scaled;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(density);
    }

    public void setData(ArrayList<String> data)
    {
        mData.clear();
        if (data != null)
        {
            mData.addAll(data);
        }
        // A shorter new list moves the selection to its last item; an empty list gives 0.
        if (mSelected >= mData.size())
        {
            mSelected = Math.max(0, mData.size() - 1);
        }
        mOffset = 0;
        invalidate();
    }

    /**
     * 选中第 index 项（越界则忽略）。
     */
    public void setDefault(int index)
    {
        if (index < 0 || index >= mData.size())
        {
            return;
        }
        mSelected = index;
        mOffset = 0;
        invalidate();
        if (mListener != null)
        {
            mListener.endSelect(mSelected, getSelectedText());
        }
    }

    public String getSelectedText()
    {
        // An empty list yields an empty string, so listeners always get text.
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public int getListSize()
    {
        return mData.size();
    }

    public void setOnSelectListener(OnSelectListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Five rows plus padding, resolved against the parent's limit; e.g. at density 2 a row is
        // 80px, so the view asks for 400px.
        int height = mItemHeight * SHOW_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float centerX = getWidth() / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int half = SHOW_COUNT / 2;
        // One extra row is drawn on each side, so a row sliding in during a drag is visible before
        // it enters the normal window.
        for (int i = -half - 1; i <= half + 1; i++)
        {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size())
            {
                continue;
            }
            float itemCenter = centerY + i * mItemHeight + mOffset;
            // 离中间越远字越小越淡
            float distance = Math.min(1f, Math.abs(itemCenter - centerY) / (mItemHeight * (half + 1)));
            // The size reaches the normal size one row away, where distance is 1/3 and times 3
            // gives 1; e.g. with 80px rows, a neighbor at rest is 80 / 240 = 1/3 away.
            mTextPaint.setTextSize(mSelectedTextSize - (mSelectedTextSize - mNormalTextSize) * Math.min(1f, distance * 3));
            // e.g. a row one step away keeps 255 * (1 - 0.267) = 187 alpha, and a row two steps
            // away keeps 255 * (1 - 0.533) = 119.
            int alpha = (int) (255 * (1f - distance * 0.8f));
            mTextPaint.setColor(i == 0 ? Color.argb(alpha, 0x33, 0x33, 0x33) : Color.argb(alpha, 0x99, 0x99, 0x99));
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Subtracting the average of ascent and descent centers the glyphs vertically on the
            // row center.
            canvas.drawText(mData.get(index), centerX, itemCenter - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
        // The two lines frame the selected row.
        float lineTop = centerY - mItemHeight / 2f;
        float lineBottom = centerY + mItemHeight / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, mLinePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With no items, the wheel does not consume touches.
        if (mData.isEmpty())
        {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking the vertical drag; returning true keeps the
                // following events coming here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                mOffset += y - mLastY;
                mLastY = y;
                int before = mSelected;
                // 往下拖露出前面的项，往上拖露出后面的项
                while (mOffset > mItemHeight / 2f && mSelected > 0)
                {
                    // e.g. with 80px rows, offset 0 and a 50px downward drag, the offset is 50,
                    // past 40, so the previous item becomes selected and the offset becomes -30.
                    // That item stays drawn where it already was.
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2f && mSelected < mData.size() - 1)
                {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                // 到头了就不再跟着拖
                mOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mOffset));
                // selecting fires only when the index changed, once per move event even if several
                // rows were crossed.
                if (before != mSelected && mListener != null)
                {
                    mListener.selecting(mSelected, getSelectedText());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps straight to the selected row without animation; endSelect fires even if
                // the selection did not change.
                mOffset = 0;
                invalidate();
                if (mListener != null)
                {
                    mListener.endSelect(mSelected, getSelectedText());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSelectListener
    {
        /** 停下后选中的项 */
        void endSelect(int id, String text);

        /** 拖动中经过的项 */
        void selecting(int id, String text);
    }
}
