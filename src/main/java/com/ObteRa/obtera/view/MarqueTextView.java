/*
 * Sets up a text view that stays on one line and uses a marquee ellipsis that repeats without end.
 * It reports itself as focused, so the marquee keeps scrolling whichever view actually holds
 * focus.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行、无限滚动，并且总是当作有焦点，不用抢焦点也能一直滚。
 */
public class MarqueTextView extends TextView
{
    public MarqueTextView(Context context)
    {
        this(context, null);
    }

    public MarqueTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee restart forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused()
    {
        return true;
    }
}
