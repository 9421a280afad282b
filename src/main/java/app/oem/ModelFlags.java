package app.oem;

/** Build-time flags of special product lines; isNeoMe marks the NeoMe build. */
public final class ModelFlags {
    public static boolean isNeoMe = false;

    private ModelFlags() {
    }
}
