package com.jalnolin.clean.util;

public class DateUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Whole days from one time to a later one (negative when to is earlier). */
    public static long daysBetween(long from, long to) {
        return (to - from) / DAY;
    }
}
