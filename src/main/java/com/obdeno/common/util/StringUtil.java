/*
 * isEmpty counts only null and zero-length text as empty, so blank text is not empty; toInt
 * follows NumberUtils and gives 0 for bad text.
 */
package com.obdeno.common.util;

import android.text.TextUtils;

/**
 * Null-safe text helpers.
 */
public class StringUtil {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static int toInt(String text) {
        return NumberUtils.parseInt(text);
    }
}
