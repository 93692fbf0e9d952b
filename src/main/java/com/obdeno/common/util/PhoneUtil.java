/*
 * Trims the text, then requires the whole of it to match the pattern; null gives false.
 */
package com.obdeno.common.util;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits starting 13 to 19.
 */
public class PhoneUtil {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
