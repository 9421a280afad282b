package utils;

import java.util.regex.Pattern;

/**
 * String tests used by the GPS and device code.
 */
public final class GpsStringChecks {

    /** A track line starts "yyyy/MM/dd HH:mm:ss <N|S>:<lat> <E|W>:<lon>". */
    private static final Pattern GPS_LINE = Pattern.compile(
            "^\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2} [NS]:-?\\d+(\\.\\d+)? [EW]:-?\\d+(\\.\\d+)?( .*)?$");

    /** "k1=v1&k2=v2" (a query string, also after a '?') as a map; empty for null text. */
    public static java.util.Map<String, String> parseToMap(String text) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        if (text == null) {
            return map;
        }
        String query = text.indexOf('?') >= 0 ? text.substring(text.indexOf('?') + 1) : text;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    private GpsStringChecks() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** A flag written as text is set when it reads "1" or "true". */
    public static boolean isFlagSet(String str) {
        return "1".equals(str) || "true".equalsIgnoreCase(str);
    }

    public static boolean isValidGpsString(String str) {
        return str != null && GPS_LINE.matcher(str).matches();
    }

    /** Text with content: not null, not blank and not the word "null". */
    public static boolean isValid(String str) {
        return str != null && !str.trim().isEmpty() && !"null".equalsIgnoreCase(str.trim());
    }

    /** Where a date "20yyMMdd" (with '_' allowed before the time) starts in a file name; -1 when none. */
    public static int findDateStart(String name) {
        if (name == null) return -1;
        java.util.regex.Matcher m = DATE_START.matcher(name);
        return m.find() ? m.start() : -1;
    }

    private static final Pattern DATE_START = Pattern.compile("20\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])_?\\d{6}");

    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().isEmpty();
    }

    /** A file size for display: 1536 gives "1.50KB", 5242880 gives "5.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + "B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.ENGLISH, "%.2f%s", value, units[unit]);
    }

    /** At most max characters, the cut text ending in "..."; null stays null. */
    public static String truncate(String str, int max) {
        if (str == null || str.length() <= max) return str;
        return str.substring(0, Math.max(0, max - 3)) + "...";
    }
}
