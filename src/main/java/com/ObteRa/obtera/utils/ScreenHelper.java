/*
 * Reads screen width and height in pixels from the activity's default display, and reads the
 * status bar height from the platform's "status_bar_height" dimension. Each call builds a fresh
 * DisplayMetrics, so no state is kept between calls.
 */
package com.ObteRa.obtera.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenHelper {

    /**
     * 屏幕宽度(像素)
     */
    public static int getScreenWidthPix(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 屏幕高度(像素)
     */
    public static int getScreenHeightPix(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 状态栏高度(像素),取不到时为0
     */
    public static int getStatusHeight(Context context) {
        // The resource is looked up by name in the "android" package, and a result of 0 means no
        // match. In that case the method returns 0 and does not throw.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
