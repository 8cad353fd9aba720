/*
 * Compares two millisecond timestamps by calendar day in the device's local time zone.
 */
package com.gy.cdhelp.donate;

import android.text.format.Time;

/**
 * 时间工具类
 */

public class DateUtils {
    public static boolean isSameDay(long n, long old) {
        Time time = new Time();
        time.set(n);
        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;
        // The same Time object can be reused here because the first timestamp's year, month and
        // day were already copied out.
        time.set(old);
        return (thenYear == time.year) && (thenMonth == time.month) && (thenMonthDay ==
                time.monthDay);
    }
}
