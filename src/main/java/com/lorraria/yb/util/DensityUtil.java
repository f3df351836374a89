/*
 * Reads the context's display metrics to convert dp to pixels and to report the screen width, and
 * fetches a view's position on screen.
 */
package com.lorraria.yb.util;

import android.content.Context;
import android.view.View;

/**
 * Screen size and unit helpers.
 */
public class DensityUtil {

    /**
     * Converts dp to whole pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 0.5 dp gives 2 at density 3 and
        // 1 at density 1.5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The view's top-left corner on the screen: {x, y}.
     */
    public static int[] getLocationOnScreen(View view) {
        // View.getLocationOnScreen fills this array in place; a fresh array is made on each call,
        // so callers may keep it.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
