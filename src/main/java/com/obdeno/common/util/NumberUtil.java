/*
 * Both methods forward to NumberUtils, so null or non-numeric text gives 0.
 */
package com.obdeno.common.util;

/**
 * Another name for {@link NumberUtils}.
 */
public class NumberUtil {
    public static int toInt(String text) {
        return NumberUtils.parseInt(text);
    }

    public static float toFloat(String text) {
        return NumberUtils.parseFloat(text);
    }
}
