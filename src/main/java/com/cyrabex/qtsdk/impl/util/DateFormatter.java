/*
 * Static date helpers built on SimpleDateFormat that create a new formatter on each call, using
 * the locale captured when the class loads. parseDate returns null instead of throwing when the
 * text does not match, and isBefore compares the results of two such parses.
 */
package com.cyrabex.qtsdk.impl.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
    private static Locale locale = Locale.getDefault();
    private static TimeZone timeZone = TimeZone.getDefault();

    public static String formatNow(String format) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    public static Date parseDate(String strDate, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        // Parsing starts at index 0 and may stop before the end of the string, so any text after a
        // match is ignored.
        return formatter.parse(strDate, new ParsePosition(0));
    }

    public static boolean isBefore(String left, String leftFormat, String right, String rightFormat) {
        return parseDate(left, leftFormat).before(parseDate(right, rightFormat));
    }

    public static int getActualMaximum(int field) {
        return Calendar.getInstance(timeZone, locale).getActualMaximum(field);
    }
}
