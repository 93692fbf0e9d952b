package com.obdeno.common.util;

import java.util.Date;

/**
 * Another name for {@link DateUtils}, with the day format the server uses.
 */
public class DateUtil {
    public static final String DATE_FORMAT_BASE = "yyyy-MM-dd";

    public static String format(Date date, String format) {
        return DateUtils.formatDate(date, format);
    }

    /**
     * The calendar day, e.g. "2024-05-01", so two times can be compared by day.
     */
    public static String formatDay(Date date) {
        return DateUtils.formatDate(date, DATE_FORMAT_BASE);
    }

    public static Date parseDate(String text, String format) {
        return DateUtils.parseDate(text, format);
    }
}
