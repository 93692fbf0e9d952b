package com.obdeno.common.util;

import android.view.View;

/**
 * Scroll checks on a view.
 */
public class ViewScrollUtil {
    /**
     * Negative direction: can it scroll towards the left; positive: towards the right.
     */
    public static boolean canScrollHorizontally(View view, int direction) {
        return view.canScrollHorizontally(direction);
    }
}
