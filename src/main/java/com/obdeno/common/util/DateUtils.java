/*
 * Converts between Date and text using Locale.US patterns, and derives a whole-year age from a
 * 'yyyy-MM-dd' birthday. The formatting and parsing helpers turn failures into an empty string or
 * null instead of throwing, while getAge rejects a birthday later than now with
 * IllegalArgumentException.
 */
package com.obdeno.common.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理
 */
public class DateUtils {


    /**
     * 根据生日计算实际年龄
     */
    public static int getAge(String birthDay) throws IllegalArgumentException {
        Date birthdayDate = parseDate(birthDay, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        if (calendar.getTime().before(birthdayDate)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(birthdayDate);
        int birthYear = calendar.get(Calendar.YEAR);
        int birthMonth = calendar.get(Calendar.MONTH);
        int birthDay1 = calendar.get(Calendar.DAY_OF_MONTH);

        // Starts from the year difference and subtracts one while this year's birthday is still
        // ahead. With a 20-year gap, the same month, today's day 10 and a birth day of 15, the
        // result is 19; an earlier current month also subtracts one, and a later month does not.
        int age = currentYear - birthYear;
        if (currentMonth <= birthMonth) {
            if (currentMonth == birthMonth) {
                if (currentDay < birthDay1) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * Format date to yyyy/MM/dd string.
     *
     * @return formatted string.
     */
    @NonNull
    public static String formatDate(Date date) {
        return formatDate(date, "yyyy/MM/dd");
    }

    @NonNull
    public static String formatDate(@Nullable Date date, @NonNull String format) {
        try {
            // A null date or an invalid pattern throws inside format, and that is turned into an
            // empty string.
            return new SimpleDateFormat(format, Locale.US).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    @Nullable
    public static Date parseDate(@NonNull String text, @NonNull String format) {
        try {
            // Returns null when the text cannot be parsed from its start with this pattern.
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
