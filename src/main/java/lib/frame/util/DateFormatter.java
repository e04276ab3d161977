/*
 * Formats and parses dates with fixed patterns in the Chinese locale and reads calendar fields;
 * each call builds its own SimpleDateFormat or Calendar, so no formatter instance is shared
 * between threads.
 */
package lib.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化与解析
 */
public class DateFormatter {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME = "HH:mm";

    public static long now() {
        return System.currentTimeMillis();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date) {
        return format(DATE, date);
    }

    public static String formatDate(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatDateTime(Date date) {
        return format(DATE_TIME, date);
    }

    public static String formatDateTime(long millis) {
        return formatDateTime(new Date(millis));
    }

    /**
     * 今天的只显示时刻，其余显示日期
     */
    public static String formatTime(long millis) {
        Date date = new Date(millis);
        // Today is decided by comparing yyyy-MM-dd strings in the default time zone: a millis
        // value from earlier today gives HH:mm such as 09:30, and one from yesterday gives its
        // yyyy-MM-dd.
        return formatDate(date).equals(formatDate(new Date())) ? format(TIME, date) : formatDate(date);
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss，格式不符时为 null
     */
    public static Date parseDate(String text) {
        try {
            // SimpleDateFormat parses leniently by default, so out-of-range fields such as month
            // 13 roll into the next year instead of giving null.
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int get(Date date, int field) {
        // Calendar.getInstance uses the default time zone, the same one the format methods use, so
        // fields match what formatDate shows for the same Date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    public static int getYear(Date date) {
        return get(date, Calendar.YEAR);
    }

    /**
     * 月份从 0 开始，与 Calendar 相同
     */
    public static int getMonth(Date date) {
        return get(date, Calendar.MONTH);
    }

    public static int getDay(Date date) {
        return get(date, Calendar.DAY_OF_MONTH);
    }
}
