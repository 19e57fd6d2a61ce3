/*
 * Date helpers that format and parse with a pattern and shift a date by whole minutes.
 */
package com.valdanix.common.protocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 日期工具
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat per call, because that class holds mutable state and is not
        // thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static Date addMinute(Date date, int minutes) {
        // Negative minutes move the date backwards; e.g. 90 adds 5,400,000 ms.
        return new Date(date.getTime() + TimeUnit.MINUTES.toMillis(minutes));
    }

}
