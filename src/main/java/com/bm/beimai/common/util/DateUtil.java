package com.bm.beimai.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts: the "last updated" time of the pull-to-refresh lists, and the parts of
 * a moment as "yyyy-MM-dd" and "HH:mm".
 */
public class DateUtil {

    /** The current date and time, e.g. "2016-05-01 14:30". */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
