package app.util;

/** Small string tests of the codecs. */
public final class StringTool {
    private StringTool() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Only digits (an optional leading minus), at least one. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("-?\\d+");
    }
}
