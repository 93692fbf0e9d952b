/*
 * Each getInstance builds a new wrapper around a new ScreenUtil, which takes the display metrics
 * of the given context; only the height is exposed.
 */
package com.obdeno.common.util;

import android.content.Context;

/**
 * Another name for {@link ScreenUtil}.
 */
public class ScreenInfo {
    private final ScreenUtil screen;

    private ScreenInfo(Context context) {
        screen = ScreenUtil.getInstance(context);
    }

    public static ScreenInfo getInstance(Context context) {
        return new ScreenInfo(context);
    }

    public int getScreenHeight() {
        return screen.getScreenHeight();
    }
}
