package com.obdeno.common.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.IllegalFormatException;

/**
 * Emptiness checks for lists and text, and the small text builders the screens use.
 */
public class ListUtil {

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * True when the text holds something other than white space.
     */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * The format filled with the arguments; the default when the format is empty, and the format
     * itself when it does not fit the arguments.
     */
    public static String formatText(String defaultText, String format, Object... args) {
        if (TextUtils.isEmpty(format)) {
            return defaultText;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    /**
     * The text as HTML with each occurrence of the keyword in a coloured font tag; the default
     * when the text is empty.
     */
    public static String highlightKeyword(String defaultText, String text, String keyword) {
        if (TextUtils.isEmpty(text)) {
            return defaultText;
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        return text.replace(keyword, "<font color=\"#FF5A5F\">" + keyword + "</font>");
    }
}
