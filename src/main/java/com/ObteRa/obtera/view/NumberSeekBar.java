/*
 * Draws a rounded bubble with the current percentage above the seek bar's thumb position, and
 * makes room for it by enlarging the top padding. The caller's paddings are kept in separate
 * fields, and every setter goes through applyPadding. applyPadding rebuilds the real padding from
 * those fields plus the bubble height, so the extra space is never added twice. onDraw then places
 * the bubble in the reserved band between the caller's top padding and the bar.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 在滑块上方画一个显示进度百分比的小气泡的 SeekBar。
 * 气泡占用的高度自动加在上边距里；setMyPadding 设置的是气泡之外的边距。
 */
public class NumberSeekBar extends SeekBar
{
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubble = new RectF();
    /**
     * Screen density, used to turn the default dp sizes into px.
     */
    private final float mDensity;

    /** 文字与气泡边框的水平/竖直间距 */
    private int mTextPaddingLeft;
    private int mTextPaddingTop;
    /** 气泡相对滑块中心的水平偏移、气泡与进度条之间的间距 */
    private int mImagePaddingLeft;
    private int mImagePaddingTop;
    /**
     * Padding outside the bubble band. The view's own top padding also includes the band, so these
     * fields are the reference values.
     */
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    public NumberSeekBar(Context context)
    {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setColor(Color.BLACK);
        mBubblePaint.setStyle(Paint.Style.STROKE);
        mBubblePaint.setStrokeWidth(mDensity);
        mBubblePaint.setColor(Color.BLACK);
        mTextPaddingLeft = (int) (4 * mDensity);
        mTextPaddingTop = (int) (2 * mDensity);
        // Reads the padding given in XML once, before applyPadding replaces the top padding.
        mPaddingLeft = getPaddingLeft();
        mPaddingTop = getPaddingTop();
        mPaddingRight = getPaddingRight();
        mPaddingBottom = getPaddingBottom();
        applyPadding();
    }

    /** 文字大小（px） */
    public void setTextSize(int size)
    {
        // The bubble height depends on the text size, so the reserved band is recomputed.
        mTextPaint.setTextSize(size);
        applyPadding();
    }

    /** 文字和气泡边框颜色 */
    public void setTextColor(int color)
    {
        mTextPaint.setColor(color);
        mBubblePaint.setColor(color);
        // Only the colors change, so a redraw is enough and no new layout is needed.
        invalidate();
    }

    public void setTextPadding(int left, int top)
    {
        mTextPaddingLeft = left;
        mTextPaddingTop = top;
        applyPadding();
    }

    public void setImagePadding(int left, int top)
    {
        mImagePaddingLeft = left;
        mImagePaddingTop = top;
        applyPadding();
    }

    public void setMyPadding(int left, int top, int right, int bottom)
    {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        applyPadding();
    }

    /** 气泡（含描边）的高度 */
    private float bubbleHeight()
    {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Text line height plus the vertical text padding and the stroke on both sides; e.g. a
        // 28px line, 4px padding and a 2px stroke give 28 + 8 + 4 = 40.
        return fm.descent - fm.ascent + 2 * mTextPaddingTop + 2 * mBubblePaint.getStrokeWidth();
    }

    private void applyPadding()
    {
        // Rounded up so the band is never a fraction of a pixel shorter than the bubble.
        int labelSpace = (int) Math.ceil(bubbleHeight()) + mImagePaddingTop;
        setPadding(mPaddingLeft, mPaddingTop + labelSpace, mPaddingRight, mPaddingBottom);
        requestLayout();
        invalidate();
    }

    private String label()
    {
        int max = getMax();
        // Multiplies as a long before dividing, so large progress values cannot overflow; e.g.
        // progress 37 of max 200 gives 3700 / 200 = 18%. A max of 0 shows 0%.
        int percent = max > 0 ? (int) (getProgress() * 100L / max) : 0;
        return percent + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int max = getMax();
        // Maps progress onto the track width; e.g. width 300 with 20px side paddings leaves 260,
        // so progress 50 of 100 puts the center at 20 + 130 = 150. The image offset is then added.
        float thumbX = getPaddingLeft() + (max > 0 ? available * (float) getProgress() / max : 0) + mImagePaddingLeft;

        String text = label();
        float stroke = mBubblePaint.getStrokeWidth();
        float halfWidth = mTextPaint.measureText(text) / 2 + mTextPaddingLeft + stroke;
        // 气泡不超出左右两边
        thumbX = Math.max(halfWidth, Math.min(getWidth() - halfWidth, thumbX));
        // The bubble starts at the caller's top padding, which lies above the band added by
        // applyPadding.
        float top = mPaddingTop;
        // Inset by half the stroke so the outline falls fully inside the computed bubble.
        mBubble.set(thumbX - halfWidth + stroke / 2, top + stroke / 2, thumbX + halfWidth - stroke / 2,
                top + bubbleHeight() - stroke / 2);
        float radius = 4 * mDensity;
        canvas.drawRoundRect(mBubble, radius, radius, mBubblePaint);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The ascent is negative, so subtracting it moves the baseline down by the text's height
        // above the baseline.
        float baseline = top + stroke + mTextPaddingTop - fm.ascent;
        canvas.drawText(text, thumbX, baseline, mTextPaint);
    }
}
