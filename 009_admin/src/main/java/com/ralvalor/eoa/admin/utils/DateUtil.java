package com.ralvalor.eoa.admin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Calendar helpers of the holiday screen. Dates are "year-month-day" text, with or without leading
 * zeros, in the server's time zone; a week runs from Monday to Sunday.
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-M-d";

    /** Number of days in the month (1 to 12) of the year. */
    public static int getMaxDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Day of the week of the date, as Calendar numbers it: 1 Sunday, 2 Monday ... 7 Saturday. */
    public static int getDayOfWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** "true" when the date is today, else "false". */
    public static String isToday(String date) {
        return String.valueOf(getDate(parse(date), null).equals(getDate(new Date(), null)));
    }

    /** The Monday of the week that holds the date, as "year-month-day". */
    public static String getMonday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return getDate(calendar.getTime(), DAY_PATTERN);
    }

    /** The Sunday that ends the week holding the date, as "year-month-day". */
    public static String getSunday(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date));
        int toSunday = (8 - calendar.get(Calendar.DAY_OF_WEEK)) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, toSunday);
        return getDate(calendar.getTime(), DAY_PATTERN);
    }

    /** The date in the pattern, "yyyyMMdd" when the pattern is null. */
    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern == null ? "yyyyMMdd" : pattern).format(date);
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat(DAY_PATTERN).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + date, e);
        }
    }
}
