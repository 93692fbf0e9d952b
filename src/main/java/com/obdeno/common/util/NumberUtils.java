package com.obdeno.common.util;

/**
 * Numbers from user or server text; 0 when the text is empty or not a number.
 */
public class NumberUtils {

    public static float parseFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float toFloat(String text) {
        return parseFloat(text);
    }

    public static float parseNumber(String text) {
        return parseFloat(text);
    }

    /**
     * A decimal text keeps its whole part, e.g. "170.5" gives 170.
     */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return (int) parseFloat(text);
        }
    }
}
