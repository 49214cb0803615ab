/*
 * Returns the screen width, and the screen height less the status bar, in pixels from the
 * context's current display metrics; the status bar height comes from the platform's dimension
 * resource.
 */
package com.android.share.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the area an activity's layout gets: the screen less the status bar.
 */
public class LayoutMetrics {

    private LayoutMetrics() {
    }

    public static int getLayoutWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getLayoutHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels - getStatusBarHeight(context);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no such resource the id is 0, so nothing is subtracted.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
