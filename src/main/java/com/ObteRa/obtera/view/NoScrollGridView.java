/*
 * Lets a grid view sit inside a scrolling parent. It always measures the grid with a very large
 * height limit, so the grid takes the full height of all its rows and the parent does the
 * scrolling.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：把所有行都量出来，自身不再滚动。
 */
public class NoScrollGridView extends GridView
{
    public NoScrollGridView(Context context)
    {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size is shifted right by two bits because a measure spec keeps its mode in the top
        // two bits. AT_MOST lets the grid report the summed height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
