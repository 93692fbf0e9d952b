package com.obdeno.common.util;

/**
 * Checks on form input.
 */
public class ValidateUtil {
    public static boolean isMobile(String phone) {
        return PhoneUtil.isMobile(phone);
    }

    /**
     * True for null or blank text.
     */
    public static boolean isEmpty(String text) {
        return !ListUtil.hasText(text);
    }
}
