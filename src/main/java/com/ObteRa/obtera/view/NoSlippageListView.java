/*
 * Lets a list view sit inside a scrolling parent. It always measures the list with a very large
 * height limit, so every row is laid out and the parent does the scrolling.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滑动的 ListView：把所有行都量出来，可以整个放进 ScrollView。
 */
public class NoSlippageListView extends ListView
{
    public NoSlippageListView(Context context)
    {
        super(context);
    }

    public NoSlippageListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoSlippageListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size is shifted right by two bits because a measure spec keeps its mode in the top
        // two bits. AT_MOST lets the list report the full height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
