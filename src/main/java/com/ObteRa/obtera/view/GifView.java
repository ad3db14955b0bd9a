/*
 * Plays a GIF from a raw resource by advancing an android.graphics.Movie in onDraw and asking for
 * another frame while it plays and is visible. Playback time is taken from the uptime clock
 * relative to mMovieStart, and pausing freezes mCurrentTime. The frame is scaled to fit the
 * content area, keeping its aspect ratio, and centred.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 raw 目录下 GIF 的 View（android.graphics.Movie）；按比例缩放居中，可暂停/继续。
 */
public class GifView extends View
{
    /** 某些 GIF 读不到时长，按 1 秒一轮播放 */
    private static final int DEFAULT_DURATION = 1000;

    private Movie mMovie;
    /**
     * Uptime at which playback counts as time 0. The value 0 means the next draw sets it, so
     * playback starts from the first frame.
     */
    private long mMovieStart;
    /** 暂停时已经播放到的时间点 */
    private int mCurrentTime;
    private boolean mPaused;

    public GifView(Context context)
    {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Movie 不能画在硬件加速的画布上
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 换成另一个 GIF 资源并从头播放。
     */
    public void setMovieResource(int movieResId)
    {
        // The stream is closed in the finally block even when decoding fails. Movie.decodeStream
        // can give null, and then nothing is drawn.
        InputStream is = getResources().openRawResource(movieResId);
        try
        {
            mMovie = Movie.decodeStream(is);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException ignored)
            {
            }
        }
        // Resetting both times makes the new movie start at its first frame on the next draw.
        mMovieStart = 0;
        mCurrentTime = 0;
        // Layout is requested again because the measured size depends on the movie's own width and
        // height.
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused)
    {
        if (mPaused == paused)
        {
            return;
        }
        mPaused = paused;
        if (!paused)
        {
            // 从暂停的位置接着播
            mMovieStart = SystemClock.uptimeMillis() - mCurrentTime;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (mMovie == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Without size limits the view takes the movie's own size plus padding.
        int w = mMovie.width() + getPaddingLeft() + getPaddingRight();
        int h = mMovie.height() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A movie with no size would make the scale below divide by zero.
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0)
        {
            return;
        }
        if (!mPaused)
        {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0)
            {
                mMovieStart = now;
            }
            // Taking the remainder loops playback. With a 1200 ms duration, 2500 ms after the
            // start shows time 100.
            int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
            mCurrentTime = (int) ((now - mMovieStart) % duration);
        }
        mMovie.setTime(mCurrentTime);

        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller of the two ratios fits the whole frame inside. Content of 200x100 with a
        // 100x100 movie gives a scale of 1 and a left offset of padding + 50.
        float scale = Math.min((float) w / mMovie.width(), (float) h / mMovie.height());
        float left = getPaddingLeft() + (w - mMovie.width() * scale) / 2f;
        float top = getPaddingTop() + (h - mMovie.height() * scale) / 2f;
        int save = canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(save);

        // The next frame is scheduled only while playing and visible. Pausing or hiding stops the
        // redraw loop.
        if (!mPaused && getVisibility() == VISIBLE)
        {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE)
        {
            // Becoming visible again restarts the redraw loop that onDraw stopped while hidden.
            invalidate();
        }
    }
}
