package util;

import android.os.Build;

/** Facts about the phone's hardware. */
public final class HardwareUtils {
    private HardwareUtils() {
    }

    /** The phone's hardware is known (a real board name is reported). */
    public static boolean isHardwareReady() {
        return Build.HARDWARE != null && !Build.HARDWARE.isEmpty() && !"unknown".equalsIgnoreCase(Build.HARDWARE);
    }

    /** An older 32-bit-only phone, whose hardware decoder is not trusted. */
    public static boolean isLegacyHardware() {
        return Build.SUPPORTED_64_BIT_ABIS == null || Build.SUPPORTED_64_BIT_ABIS.length == 0;
    }
}
