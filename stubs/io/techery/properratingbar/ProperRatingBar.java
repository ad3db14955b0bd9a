// Small stand-in replacement for the ProperRatingBar library (io.techery.properratingbar), written for this project.
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五颗星的评分条：点第 n 颗星评分为 n，并回调 b.onRatePicked；setRating 只改显示，不回调。
 */
public class ProperRatingBar extends LinearLayout {

    private static final int TOTAL_TICKS = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private int rating = 0;
    private b listener;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        // The XML attributes go only to LinearLayout. The library's prb_ attributes for tick
        // count, default rating and tick symbol are not read, so this bar always shows five stars.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < TOTAL_TICKS; i++) {
            TextView tick = new TextView(context);
            tick.setText("★");
            tick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            tick.setPadding(padding, 0, padding, 0);
            final int tickRating = i + 1;
            tick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(tickRating);
                    if (listener != null) {
                        listener.onRatePicked(ProperRatingBar.this);
                    }
                }
            });
            addView(tick);
        }
        redrawTicks();
    }

    public int getRating() {
        return rating;
    }

    /**
     * 设置评分（0 到 5）
     */
    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(rating, TOTAL_TICKS));
        redrawTicks();
    }

    public void setListener(b listener) {
        this.listener = listener;
    }

    private void redrawTicks() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? COLOR_ON : COLOR_OFF);
        }
    }
}
