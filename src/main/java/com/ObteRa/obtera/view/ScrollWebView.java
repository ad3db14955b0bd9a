/*
 * Classifies each scroll change of the web view for one listener. Exactly one of the top, end or
 * other-position callbacks is reported, then a direction call follows if the vertical offset
 * changed. A purely horizontal scroll calls neither direction method.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能回调滚动情况的 WebView：到顶、到底、其余位置的滚动，以及向上/向下的滚动方向。
 */
public class ScrollWebView extends WebView
{
    private OnScrollListener mListener;

    public ScrollWebView(Context context)
    {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnScrollListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null)
        {
            return;
        }
        // Content height is in page units, so the scale converts it to px comparable with the view
        // height and scroll offset. The end is reported when at most 1px of content remains below
        // the view, which allows for rounding.
        float contentHeight = getContentHeight() * getScale();
        // Checked first, so a page shorter than the view reports only the top at offset 0.
        if (t == 0)
        {
            mListener.onPageTop(l, t, oldl, oldt);
        }
        else if (contentHeight - (getHeight() + t) <= 1)
        {
            mListener.onPageEnd(l, t, oldl, oldt);
        }
        else
        {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
        // 内容往下翻（t 变大）为向下滚动
        if (t > oldt)
        {
            mListener.onScrollDown();
        }
        else if (t < oldt)
        {
            mListener.onScrollUp();
        }
    }

    public interface OnScrollListener
    {
        void onScrollUp();

        void onScrollDown();

        /** 滚到了页面底部 */
        void onPageEnd(int l, int t, int oldl, int oldt);

        /** 回到了页面顶部 */
        void onPageTop(int l, int t, int oldl, int oldt);

        /** 顶部和底部之外的滚动 */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
