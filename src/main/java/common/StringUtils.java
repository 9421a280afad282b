/*
 * Null-tolerant checks: each returns false on null rather than throwing.
 */
package common;

import java.util.regex.Pattern;

/**
 * String checks of the app.
 */
public final class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * An optional leading + and then 5 to 15 digits only: "+12345" matches, while "123-4567" fails
     * because of the dash.
     */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,15}$");
    /**
     * Only http, https or ftp in any letter case, followed by text without whitespace.
     */
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        return isPhoneNumber(s);
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s).matches();
    }

    /** The part after the last '/', or the whole string when it has none. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // With no '/', lastIndexOf gives -1 and the whole string is returned; "a/b/c.mp4" gives
        // "c.mp4" and "dir/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
