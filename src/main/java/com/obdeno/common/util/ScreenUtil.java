package com.obdeno.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels (the area apps draw in, without the navigation bar) and dp
 * conversion.
 */
public class ScreenUtil {
    private final DisplayMetrics metrics;

    private ScreenUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtil getInstance(Context context) {
        return new ScreenUtil(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public int getHeight() {
        return getScreenHeight();
    }

    public int dpToPx(int dp) {
        return Math.round(dp * metrics.density);
    }

    public int dp2px(int dp) {
        return dpToPx(dp);
    }
}
