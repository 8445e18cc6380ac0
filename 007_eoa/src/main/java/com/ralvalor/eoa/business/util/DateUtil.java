package com.ralvalor.eoa.business.util;

/**
 * Dates of work reports as shown in push titles.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** A yyyyMMdd day as yyyy年MM月dd日, e.g. 20170305 gives 2017年03月05日. */
    public static String getStringTime(long yyyyMMdd) {
        String s = String.valueOf(yyyyMMdd);
        if (s.length() != 8) {
            return s;
        }
        return s.substring(0, 4) + "年" + s.substring(4, 6) + "月" + s.substring(6) + "日";
    }
}
