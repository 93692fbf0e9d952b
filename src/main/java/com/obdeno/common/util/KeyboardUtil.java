/*
 * Forwards both calls unchanged to KeyboardUtils, so either class gives the same result for the
 * same context.
 */
package com.obdeno.common.util;

import android.content.Context;

/**
 * Another name for {@link KeyboardUtils}.
 */
public class KeyboardUtil {
    public static boolean showKeyboard(Context context) {
        return KeyboardUtils.showSoftKeyboard(context);
    }

    public static boolean hideKeyboard(Context context) {
        return KeyboardUtils.hideKeyboard(context);
    }
}
