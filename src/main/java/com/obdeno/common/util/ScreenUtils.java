/*
 * getInstance builds a fresh ScreenUtil for each wrapper, and getWidth and getHeight return its
 * pixel width and height taken from the context's display metrics.
 */
package com.obdeno.common.util;

import android.content.Context;

/**
 * Another name for {@link ScreenUtil}.
 */
public class ScreenUtils {
    private final ScreenUtil screen;

    private ScreenUtils(Context context) {
        screen = ScreenUtil.getInstance(context);
    }

    public static ScreenUtils getInstance(Context context) {
        return new ScreenUtils(context);
    }

    public int getWidth() {
        return screen.getScreenWidth();
    }

    public int getHeight() {
        return screen.getScreenHeight();
    }
}
