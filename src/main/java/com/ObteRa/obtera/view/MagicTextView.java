/*
 * Outlines text by first drawing the text layout with the TextView's own paint set to a rounded
 * stroke in the outline colour, then letting TextView draw the normal fill over it. The paint's
 * style, stroke width, join and colour are saved and put back between the two passes, because both
 * use the same paint object.
 */
package com.ObteRa.obtera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 描边文字（礼物连击数 "x3" 之类）：先用描边色画一遍加粗的轮廓，再照常画文字。
 */
public class MagicTextView extends TextView
{
    private int mStrokeColor = Color.WHITE;
    /**
     * Set to 3 dp in the constructor; at density 3 that is 9 px.
     */
    private float mStrokeWidth;

    public MagicTextView(Context context)
    {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The layout is null until the text has been laid out. In that case only the normal text
        // is drawn.
        Layout layout = getLayout();
        if (layout != null)
        {
            TextPaint paint = getPaint();
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            float width = paint.getStrokeWidth();
            Paint.Join join = paint.getStrokeJoin();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(mStrokeColor);
            int save = canvas.save();
            // Moves to the same origin TextView uses for its text: the compound left padding, and
            // the extended top padding plus the vertical gravity offset, so the outline lines up
            // under the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + verticalOffset(layout));
            layout.draw(canvas);
            canvas.restoreToCount(save);

            // Putting the paint back before super.onDraw makes the second pass draw the filled
            // text in its usual colour.
            paint.setStyle(style);
            paint.setStrokeWidth(width);
            paint.setStrokeJoin(join);
            paint.setColor(color);
        }
        super.onDraw(canvas);
    }

    /**
     * 与 TextView 一样按竖直 gravity 算出文字的下移量。
     */
    private int verticalOffset(Layout layout)
    {
        // Height left for text inside the vertical padding.
        int space = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textHeight = layout.getHeight();
        // When the text fills or overflows the space it starts at the top, whatever the gravity.
        if (textHeight >= space)
        {
            return 0;
        }
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.BOTTOM)
        {
            return space - textHeight;
        }
        if (gravity == Gravity.CENTER_VERTICAL)
        {
            // Half the free space: 100 px of space and 40 px of text gives 30. BOTTOM would give
            // 60, and any other gravity gives 0.
            return (space - textHeight) >> 1;
        }
        return 0;
    }
}
