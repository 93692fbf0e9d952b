package com.obdeno.common.util;

/**
 * Guards against repeated clicks fired in quick succession.
 */
public class ClickGuard {

    /**
     * Wall-clock time of the last recorded click, 0 if none yet.
     */
    private static long lastClickTime;

    static {
        // The state is static, so all screens share one click timeline.
        lastClickTime = 0;
    }

    /**
     * Records a click and tells whether it followed the previous one within 500 ms.
     *
     * @return true if the click should be treated as a repeated click.
     */
    public static boolean isDoubleClick() {
        boolean isDouble = false;
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - lastClickTime;
        // A negative interval (clock moved back) keeps the old timestamp and never reports a
        // double click.
        if (interval >= 0) {
            if (lastClickTime != 0 && interval < 500) {
                isDouble = true;
                // Repeats refresh the timestamp too, so taps every 400 ms keep counting as
                // doubles.
                lastClickTime = currentTime;
            } else {
                lastClickTime = currentTime;
            }
        }
        return isDouble;
    }
}
