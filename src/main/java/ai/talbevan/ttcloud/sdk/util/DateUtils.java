/*
 * Formats times as text with SimpleDateFormat in the device's default locale. It gives the current
 * time as a digit string, a relative label for a "yyyy-MM-dd HH:mm:ss" string, and month-day or
 * full date-time text for an epoch-millisecond string. formatRelativeTime hands anything a day old
 * or older to formatMonthDayTime. To do so, it turns the parsed Date back into a millisecond
 * string.
 */
package ai.talbevan.ttcloud.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
  /**
   * 获取系统当前时间
   */
  public static String getCurrentTime() {
    // Yields 14 digits with no separators: a four-digit year, then two digits each for month, day,
    // hour, minute and second.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    return sdf.format(new Date());
  }

  public static String formatRelativeTime(String pastTimeStampStr) {
    String relativeTime = "";
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    try {
      // 先把传进来的时间格式转换为Date类型
      java.util.Date past = format.parse(pastTimeStampStr);
      // 获取当前系统时间
      Date nowTime = new Date(System.currentTimeMillis());
      // 获取毫秒差
      long diff = nowTime.getTime() - past.getTime();
      // 获取差值秒数
      long second = diff / 1000;
      // A future time gives a negative difference and also lands here. Example: a time 90 seconds
      // ago gives second = 90, which falls in the 60 to 3600 band.
      if (second < 10) {
        relativeTime = "刚刚";
      } else if (second >= 10 && second < 60) {
        relativeTime = "一分钟之内";
      } else if (second >= 60 && second < 3600) {
        relativeTime = "一小时之内";
      } else if (second >= 3600 && second < 3600 * 24) {
        relativeTime = "今天";
      } else {
        // A difference of a day or more, such as 90000 seconds, shows month, day and time instead.
        // The milliseconds are concatenated into a string because formatMonthDayTime parses its
        // argument with Long.valueOf.
        relativeTime = formatMonthDayTime(past.getTime() + "");
      }
    } catch (ParseException e) {
      LogUtils.log("--------友好时间展示错误------");
      e.printStackTrace();
      // Input that does not match the pattern is returned unchanged.
      relativeTime = pastTimeStampStr;
    }
    return relativeTime;
  }

  /**
   * 格式化时间，如：02-05 17:02
   */
  public static String formatMonthDayTime(String timestamp) {
    String time = "";
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
      // Non-numeric text makes Long.valueOf throw NumberFormatException. The catch then leaves the
      // empty string as the result.
      time = dateFormat.format(Long.valueOf(timestamp));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return time;
  }

  /**
   * 格式化时间，如：2015-03-10 13:13:13
   */
  public static String formatFullDateTime(String timestamp) {
    String time = "";
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      // As in formatMonthDayTime, bad input yields an empty string rather than an exception.
      time = dateFormat.format(Long.valueOf(timestamp));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return time;
  }
}
