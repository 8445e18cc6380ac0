package com.ralvalor.eoa.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date helpers of the web apps. Days are "yyyyMMdd" strings unless a format is passed, except
 * getEveryday and getDayOfWeek, which take "yyyy-MM-dd".
 */
public final class DateUtil {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private DateUtil() {
    }

    private static Date parse(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date " + date + " for " + format, e);
        }
    }

    private static Calendar zero(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Today 00:00. */
    public static Date getTodayZeroHour() {
        return zero(new Date()).getTime();
    }

    /** 00:00 of the day that is days after today. */
    public static Date getAfterDayZeroHour(int days) {
        Calendar c = zero(new Date());
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** 00:00 of the day of time, in millis. */
    public static Long parseZero(long time) {
        return zero(new Date(time)).getTimeInMillis();
    }

    /** Today as yyyyMMdd. */
    public static String getTodateString() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Yesterday as yyyyMMdd. */
    public static String getYesterdayString() {
        return new SimpleDateFormat("yyyyMMdd").format(getAfterDayZeroHour(-1));
    }

    /** The month of today as MM (01..12). */
    public static String getCurrentMonth() {
        return new SimpleDateFormat("MM").format(new Date());
    }

    /** A yyyyMMdd day as the millis of its 00:00. */
    public static long reverse2Long(String yyyyMMdd) {
        return parse(yyyyMMdd, "yyyyMMdd").getTime();
    }

    /** A date as Unix seconds. */
    public static Long stringToLong(String date, String format) {
        return parse(date, format).getTime() / 1000;
    }

    public static Date stringToDate(String date, String format) {
        return parse(date, format);
    }

    /** The date seconds before date (after it when seconds is negative), in the same format. */
    public static String givedTimeToBefore(String date, int seconds, String format) {
        return new SimpleDateFormat(format).format(new Date(parse(date, format).getTime() - seconds * 1000L));
    }

    /** The moment seconds after date (before it when seconds is negative). */
    public static Date givedTimeToBeforeOrAfter(String date, int seconds, String format) {
        return new Date(parse(date, format).getTime() + seconds * 1000L);
    }

    /** The number of days from start to end, both counted. */
    public static int getTwoDayInterval(String end, String start, String format) {
        long diff = zero(parse(end, format)).getTimeInMillis() - zero(parse(start, format)).getTimeInMillis();
        return (int) Math.round((double) diff / DAY_MS) + 1;
    }

    public static Date getStartDayOfMonth(Date date) {
        Calendar c = zero(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getLastDayOfMonth(Date date) {
        Calendar c = zero(date);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /** The n-th day of the month that starts at firstDay (n = 1 is firstDay itself). */
    public static Date getNextDayOfMonth(Date firstDay, int n) {
        Calendar c = zero(firstDay);
        c.add(Calendar.DAY_OF_MONTH, n - 1);
        return c.getTime();
    }

    /** Calendar.DAY_OF_WEEK of a yyyy-MM-dd day: 1 Sunday .. 7 Saturday. */
    public static int getDayOfWeek(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date, "yyyy-MM-dd"));
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** Every day from start to end (yyyy-MM-dd, both counted). */
    public static List<String> getEveryday(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        List<String> days = new ArrayList<>();
        Calendar c = zero(parse(start, "yyyy-MM-dd"));
        Date last = parse(end, "yyyy-MM-dd");
        while (!c.getTime().after(last)) {
            days.add(f.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
