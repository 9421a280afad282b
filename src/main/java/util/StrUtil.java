/*
 * A null-or-zero-length test for any CharSequence; whitespace counts as content.
 */
package util;

/** String checks. */
public final class StrUtil {
    private StrUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
