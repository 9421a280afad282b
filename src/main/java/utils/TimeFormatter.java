package utils;

import java.util.Locale;

/** Time texts of the app. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** A play length in ms as "mm:ss", or "h:mm:ss" from one hour up: 75000 gives "01:15". */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000L;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    /** A length in ms as "HH:mm:ss": 3725000 gives "01:02:05". */
    public static String generateTimeHourMinSec(long millis) {
        long seconds = Math.max(0, millis) / 1000L;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The start (local midnight) of the day that holds time, in ms. */
    public static Long getDayStart(long time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Local midnight of the day days after the one that holds date (0: that day). */
    public static java.util.Date getDayStart(java.util.Date date, int days) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new java.util.Date(getDayStart(calendar.getTimeInMillis()));
    }

    /** The date "yyyy-MM-dd" of time (ms when millis is true, else seconds), in local time. */
    public static String formatDate(long time, boolean millis) {
        return format(time, "yyyy-MM-dd", millis);
    }

    /** A length in ms as {whole hours, minutes past the hour}: 5460000 gives {1, 31}. */
    public static long[] toHoursAndMinutes(long millis) {
        long minutes = Math.max(0, millis) / 60000L;
        return new long[]{minutes / 60, minutes % 60};
    }

    /** time (ms when millis is true, else seconds) in the given pattern, in local time. */
    public static String format(long time, String pattern, boolean millis) {
        return new java.text.SimpleDateFormat(pattern, Locale.ENGLISH).format(new java.util.Date(millis ? time : time * 1000L));
    }

    /** Sleeps ms on the calling (worker) thread; an interrupt ends the sleep early. */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** True when the time deadlineMs plus graceMs has passed. */
    public static boolean isOverdue(long deadlineMs, int graceMs) {
        return System.currentTimeMillis() > deadlineMs + graceMs;
    }

    /** Date and time, "yyyy-MM-dd HH:mm:ss" (time in ms when millis is true, else seconds). */
    public static String formatTime(long time, boolean millis) {
        return format(time, "yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String format(long time, boolean millis) {
        return formatTime(time, millis);
    }
}
