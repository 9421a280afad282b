package app.param;

/** Finds a camera's setting value among its options. */
public final class ParamOptionMatcher {
    private ParamOptionMatcher() {
    }

    /** Index of the first option equal to value, ignoring case; -1 when none is (or no options). */
    public static int indexOf(String[] options, String value) {
        if (options == null || value == null) return -1;
        for (int i = 0; i < options.length; i++) {
            if (value.equalsIgnoreCase(options[i])) return i;
        }
        return -1;
    }
}
