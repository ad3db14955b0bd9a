/*
 * Converts dp to pixels using the display density.
 */
package com.ObteRa.obtera.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * density + 0.5f);
    }
}
