/*
 * Turns epoch milliseconds into the server's date-time text, and reformats that text for display
 * by parsing it with the server pattern and printing it with another. Each call builds its own
 * SimpleDateFormat in Locale.US and the default time zone.
 */
package com.obroria.devcontact.model.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends and takes them: "yyyy-MM-dd HH:mm:ss".
 */
public final class DateUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static DateUtils instance = null;

    private DateUtils() {
    }

    public static DateUtils getInstance() {
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDateTime() {
        return formatDate(getCurrentTime());
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(new Date(time));
    }

    public static String formatDate(String dateTime, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).format(parse(dateTime));
    }

    public static String formatTime(String dateTime) throws ParseException {
        // hh is the 12-hour clock with a US AM/PM marker, so a value whose time part is 14:05:00
        // gives 02:05 PM.
        return formatDate(dateTime, "hh:mm a");
    }

    public static boolean isDifferentDay(String first, String second) throws ParseException {
        // Both values are reduced to their calendar day before the comparison, so 00:10:00 and
        // 23:50:00 on one day count as the same day. Either unparsable value throws
        // ParseException.
        return !formatDate(first, "yyyyMMdd").equals(formatDate(second, "yyyyMMdd"));
    }

    private static Date parse(String dateTime) throws ParseException {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(dateTime);
    }
}
