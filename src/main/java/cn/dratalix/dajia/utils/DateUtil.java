/*
 * Converts between yyyy-MM-dd strings and epoch milliseconds, and supplies the current time as a
 * string.
 */
package cn.dratalix.dajia.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期格式 yyyy-MM-dd
 */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd";

    /**
     * 请求头 timestamp：当前毫秒数
     */
    public static String getTokenTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * yyyy-MM-dd 转毫秒，空或格式不对时为 0
     */
    public static long getStringToDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // A fresh formatter per call avoids sharing SimpleDateFormat, which is not
            // thread-safe; the date parses as midnight in the default time zone.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 毫秒数转 yyyy-MM-dd
     */
    public static String longTimeToStr(String millis) {
        // Long.parseLong throws NumberFormatException on null or non-numeric input.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}
