package com.evdarex.sliao.util;

import com.blankj.utilcode.util.Utils;
import com.xinuo.qiyu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of lists and chats, and parsing of "yyyy-MM-dd" dates for the date pickers. Times
 * from the server and the IM are in seconds; a value too large for seconds is taken as
 * milliseconds.
 */
public final class TimeFormatter {
    /**
     * Seconds beyond this (year 5138) can only be milliseconds.
     */
    private static final long MAX_SECONDS = 100_000_000_000L;
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private TimeFormatter() {
    }

    private static long toMillis(long time) {
        return time >= MAX_SECONDS ? time : time * 1000L;
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isYesterday(Calendar then, Calendar now) {
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(then, yesterday);
    }

    /**
     * Relative time of a post: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" on the same
     * day, "昨天", then "MM-dd" this year and "yyyy-MM-dd" before.
     */
    public static String format(long time) {
        long millis = toMillis(time);
        long now = System.currentTimeMillis();
        long diff = Math.max(0, now - millis);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (diff < 60_000L) {
            return Utils.getApp().getString(R.string.app_time_just_now);
        }
        if (diff < 3_600_000L) {
            return Utils.getApp().getString(R.string.app_time_minutes_ago, (int) (diff / 60_000L));
        }
        if (isSameDay(then, today)) {
            return Utils.getApp().getString(R.string.app_time_hours_ago, (int) (diff / 3_600_000L));
        }
        if (isYesterday(then, today)) {
            return Utils.getApp().getString(R.string.app_time_yesterday);
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(millis, "MM-dd");
        }
        return format(millis, DATE_PATTERN);
    }

    /**
     * Time of a message or comment: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year and
     * "yyyy-MM-dd HH:mm" before.
     */
    public static String formatTime(long time) {
        long millis = toMillis(time);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        if (isSameDay(then, today)) {
            return format(millis, "HH:mm");
        }
        if (isYesterday(then, today)) {
            return Utils.getApp().getString(R.string.app_time_yesterday) + " " + format(millis, "HH:mm");
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format(millis, "MM-dd HH:mm");
        }
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * The day of the time, "yyyy-MM-dd".
     */
    public static String formatDate(long time) {
        return format(toMillis(time), DATE_PATTERN);
    }

    /**
     * Seconds as "mm:ss", or "H:mm:ss" from one hour on, e.g. 75 gives "01:15".
     */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        long hours = s / 3600;
        long minutes = s % 3600 / 60;
        long secs = s % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }

    /**
     * Parses a "yyyy-MM-dd" date; text that does not parse gives today.
     */
    public static Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            return calendar;
        }
        try {
            Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date);
            if (parsed != null) {
                calendar.setTime(parsed);
            }
        } catch (ParseException ignored) {
            // Unparsable text keeps today.
        }
        return calendar;
    }
}
