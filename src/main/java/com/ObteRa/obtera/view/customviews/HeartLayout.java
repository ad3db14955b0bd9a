/*
 * Adds a small heart view at the bottom center of the frame on each favor call and drives it with
 * its own three-second linear animator. Each update maps the animation fraction to an upward move
 * over the frame's height, a sideways sine swing that widens as the heart rises, a quick initial
 * scale-up and a steady fade. When the animation ends, the heart view is removed. Hearts run
 * independently, so many can be on screen at once.
 */
package com.ObteRa.obtera.view.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * 点赞飘心：每次 addFavor 在底部中间加一颗彩色的心，边左右摆动边往上飘、逐渐变淡，飘到顶后移除。
 */
public class HeartLayout extends FrameLayout
{
    /** 心的颜色，addFavor(index, maxIndex, ...) 按 index/maxIndex 在其中取色 */
    private static final int[] COLORS = {0xFFFF4F6F, 0xFFFF9F1C, 0xFFFFD23F, 0xFF3BCEAC, 0xFF2EC4F1, 0xFF7B6CF6, 0xFFEE6EE0};
    /**
     * Life of one heart in milliseconds.
     */
    private static final long DURATION = 3000;

    private final Random mRandom = new Random();
    /**
     * Default heart size of 28dp in px, used for both width and height by the no-argument
     * addFavor.
     */
    private final int mDefaultSize;

    public HeartLayout(Context context)
    {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mDefaultSize = (int) (28 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 加一颗随机颜色的心。
     */
    public void addFavor()
    {
        addHeart(COLORS[mRandom.nextInt(COLORS.length)], mDefaultSize, mDefaultSize);
    }

    /**
     * 加一颗指定颜色档位、指定大小（px）的心。
     *
     * @param index    颜色档位 0..maxIndex
     * @param maxIndex 最大档位
     */
    public void addFavor(int index, int maxIndex, int width, int height)
    {
        // Spreads 0..maxIndex over the seven colors with integer division; e.g. index 3 of 6 gives
        // 3 * 6 / 6 = 3, and index 1 of 4 gives 6 / 4 = 1. A maxIndex of 0 or less uses index
        // directly, and the next line clamps out-of-range values to the first or last color.
        int i = maxIndex > 0 ? index * (COLORS.length - 1) / maxIndex : index;
        i = Math.max(0, Math.min(COLORS.length - 1, i));
        addHeart(COLORS[i], width, height);
    }

    private void addHeart(int color, int width, int height)
    {
        final HeartView heart = new HeartView(getContext(), color);
        addView(heart, new LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // The travel distance is fixed from the frame height when the heart is added, so the heart
        // ends with its top at the frame's top; a frame shorter than the heart gives 0.
        final float distance = Math.max(0, getHeight() - height);
        // Sideways amplitude is between half and one and a half heart widths, with a random start
        // phase so hearts do not swing in step.
        final float swing = width * (0.5f + mRandom.nextFloat());
        final double phase = mRandom.nextFloat() * Math.PI * 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float f = (Float) animation.getAnimatedValue();
                heart.setTranslationY(-distance * f);
                // The sine completes one full cycle over the animation and is multiplied by f, so
                // the heart starts straight up and swings wider near the top.
                heart.setTranslationX((float) (swing * Math.sin(phase + f * Math.PI * 2)) * f);
                // 开头很快放大，之后慢慢变淡
                float scale = Math.min(1f, 0.4f + f * 6f);
                // Scale reaches 1 at f = 0.1, i.e. 300 of the 3000 ms, while alpha keeps falling
                // evenly to 0 at the end.
                heart.setScaleX(scale);
                heart.setScaleY(scale);
                heart.setAlpha(1f - f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Removal is posted, so the child list changes on a later pass of the main loop
                // rather than inside the animator's end callback.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        removeView(heart);
                    }
                });
            }
        });
        animator.start();
    }

    /**
     * 用 Path 画的一颗心。
     */
    private static class HeartView extends View
    {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        HeartView(Context context, int color)
        {
            super(context);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            // The path is rebuilt from the new size each time the size changes, so onDraw only
            // fills it. Two cubic curves run from the bottom point at 95% height up to the notch
            // at 25% height and back, with control points beyond the left, right and top edges to
            // round out the lobes.
            mPath.reset();
            mPath.moveTo(w / 2f, h * 0.95f);
            mPath.cubicTo(-w * 0.25f, h * 0.45f, w * 0.2f, -h * 0.15f, w / 2f, h * 0.25f);
            mPath.cubicTo(w * 0.8f, -h * 0.15f, w * 1.25f, h * 0.45f, w / 2f, h * 0.95f);
            mPath.close();
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            canvas.drawPath(mPath, mPaint);
        }
    }
}
