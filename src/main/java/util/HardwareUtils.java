package util;

import android.os.Build;

/** Facts about the phone's hardware. */
public final class HardwareUtils {
    private HardwareUtils() {
    }

    /** An older 32-bit-only phone, whose hardware decoder is not trusted. */
    public static boolean isLegacyHardware() {
        return Build.SUPPORTED_64_BIT_ABIS == null || Build.SUPPORTED_64_BIT_ABIS.length == 0;
    }
}
