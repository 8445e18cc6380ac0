// Stand-in for the maker's platform utility library (com.ralvalor.platform.util), written from its callers.
package com.ralvalor.platform.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between epoch milliseconds, dates and date strings.
 */
public final class DateTimeUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private DateTimeUtil() {
    }

    /** Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss; null gives null. */
    public static String longToDateStr(Long time) {
        return longToDateStr(time, DEFAULT_PATTERN);
    }

    /** Formats epoch milliseconds with the given SimpleDateFormat pattern; null gives null. */
    public static String longToDateStr(Long time, String pattern) {
        return time == null ? null : new SimpleDateFormat(pattern).format(new Date(time));
    }

    /** The date of epoch milliseconds; a null time is rejected. */
    public static Date longToDate(Long time) {
        if (time == null) {
            throw new IllegalArgumentException("time is null");
        }
        return new Date(time);
    }

    /** Parses a yyyy-MM-dd date (month and day may have one digit); bad input is rejected. */
    public static Date dateStrToDate(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + date, e);
        }
    }
}
