/*
 * Draws the image clipped to a circle inscribed in the content area, the view size minus padding.
 * The background is drawn outside onDraw, so it is not clipped.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按内容区内切圆裁剪后绘制，背景照常绘制。
 */
public class CircleImageView extends ImageView
{
    private final Path mClipPath = new Path();

    public CircleImageView(Context context)
    {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // With no drawable, nothing is drawn, not even the default image.
        if (getDrawable() == null)
        {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int w = getWidth() - left - getPaddingRight();
        int h = getHeight() - top - getPaddingBottom();
        if (w <= 0 || h <= 0)
        {
            // Padding that takes all of the space leaves no circle to draw.
            return;
        }
        mClipPath.reset();
        // Scroll offsets are added because the canvas is in scrolled coordinates. A 100x60 content
        // area gives a circle of radius 30 centred on it.
        mClipPath.addCircle(getScrollX() + left + w / 2f, getScrollY() + top + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Save and restore keep the clip from affecting anything drawn after this view's content.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
