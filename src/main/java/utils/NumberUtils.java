package utils;

import java.util.Locale;

/** Numbers as text with a fixed count of decimals. */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static String format(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    public static String formatDecimal(float value, int decimals) {
        return format(value, decimals);
    }
}
