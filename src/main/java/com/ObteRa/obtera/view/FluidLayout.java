/*
 * Lays out children in rows from left to right, starting a new row when the next child's width
 * plus its margins would overflow. Each row is as tall as its tallest child with margins, and the
 * chosen vertical gravity places shorter children inside the row. onMeasure and onLayout apply the
 * same wrap rule; layout re-runs it on the measured child sizes against the final width. The
 * LayoutParams overrides make sure every child has margin params, which both passes cast to.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排列，一行放不下就换行；gravity 决定子 View 在所在行内的上/中/下对齐。
 */
public class FluidLayout extends ViewGroup
{
    /**
     * Only the vertical part of this value is read, in onLayout.
     */
    private int mGravity = Gravity.TOP;

    public FluidLayout(Context context)
    {
        super(context);
    }

    public FluidLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FluidLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gravity.TOP / Gravity.CENTER_VERTICAL(CENTER) / Gravity.BOTTOM
     */
    public void setGravity(int gravity)
    {
        if (mGravity != gravity)
        {
            mGravity = gravity;
            // A relayout is requested only when the gravity actually changes.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit everything fits on one row. MAX_VALUE keeps the wrap test from ever
        // passing, since a row's width never gets near it.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            // Each child is measured against the full parent spec with no width marked as used, so
            // a child can be as wide as the whole view.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check keeps a child wider than the space from leaving an empty row
            // behind; it takes a row of its own. With 100 px free and widths 40, 50 and 30, the
            // rows are [40, 50] and [30].
            if (lineWidth > 0 && lineWidth + cw > available)
            {
                maxWidth = Math.max(maxWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last row never meets the wrap test, so it is added after the loop.
        maxWidth = Math.max(maxWidth, lineWidth);
        totalHeight += lineHeight;
        // Padding is added back, then resolveSize fits the result to the parent's limits.
        setMeasuredDimension(resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Uses the width given at layout time, not the measure spec.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int lineStart = 0;
        int top = getPaddingTop();
        while (lineStart < count)
        {
            // 先找出这一行放得下的子 View 及行高
            int lineEnd = lineStart;
            int lineWidth = 0;
            int lineHeight = 0;
            // GONE children still move lineEnd forward, so they fall inside the row's range but
            // add no width or height.
            while (lineEnd < count)
            {
                View child = getChildAt(lineEnd);
                if (child.getVisibility() != GONE)
                {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    if (lineWidth > 0 && lineWidth + cw > available)
                    {
                        break;
                    }
                    lineWidth += cw;
                    lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                }
                lineEnd++;
            }
            int left = getPaddingLeft();
            for (int i = lineStart; i < lineEnd; i++)
            {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE)
                {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                // Free height left in the row for this child. With a row height of 50 and a 30 px
                // child with no margins, the space is 20: center gives an offset of 10, bottom 20,
                // and anything else 0.
                int space = lineHeight - ch - lp.topMargin - lp.bottomMargin;
                int offset;
                switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK)
                {
                    case Gravity.CENTER_VERTICAL:
                        offset = space / 2;
                        break;
                    case Gravity.BOTTOM:
                        offset = space;
                        break;
                    default:
                        offset = 0;
                        break;
                }
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin + offset;
                child.layout(cl, ct, cl + cw, ct + ch);
                // Moves to the next slot past this child's width and both horizontal margins,
                // matching the widths summed above.
                left += cw + lp.leftMargin + lp.rightMargin;
            }
            // The next row starts right below this one's tallest child, with no extra spacing.
            top += lineHeight;
            lineStart = lineEnd;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        // Rejecting other param types makes the framework call generateLayoutParams, so the casts
        // in measure and layout hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams
    {
        public LayoutParams(int width, int height)
        {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source)
        {
            super(source);
        }
    }
}
