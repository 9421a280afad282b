package common;

/**
 * Unit helpers for the GPS data.
 */
public final class SpeedUnitConverter {

    private SpeedUnitConverter() {
    }

    /** The unsigned big-endian 32-bit value at offset (MP4 box sizes are stored this way). */
    public static long readUInt32(byte[] data, int offset) {
        return ((data[offset] & 0xffL) << 24)
                | ((data[offset + 1] & 0xffL) << 16)
                | ((data[offset + 2] & 0xffL) << 8)
                | (data[offset + 3] & 0xffL);
    }

    /** A speed in km/h or a distance in km in the unit chosen ("mph" shows miles). */
    public static float convertKm(float km, String speedUnit) {
        return isMiles(speedUnit) ? km * 0.621371f : km;
    }

    /** A speed in km/h in the unit chosen (mph or km/h). */
    public static float convertSpeed(float kmh, String speedUnit) {
        return isMiles(speedUnit) ? kmh * 0.621371f : kmh;
    }

    /** A distance in km in the unit chosen (miles with mph). */
    public static float convertDistance(float km, String speedUnit) {
        return isMiles(speedUnit) ? km * 0.621371f : km;
    }

    /** The speed unit: "mph" or "km/h". */
    public static String getSpeedUnit(String speedUnit) {
        return isMiles(speedUnit) ? "mph" : "km/h";
    }

    /** The pace unit: minutes per mile or per km. */
    public static String getPaceUnit(String speedUnit) {
        return isMiles(speedUnit) ? "min/mi" : "min/km";
    }

    /** The distance unit that goes with the speed unit: "mi" or "km". */
    public static String distanceUnit(String speedUnit) {
        return isMiles(speedUnit) ? "mi" : "km";
    }

    /** An altitude in metres as whole feet or metres, as the speed unit goes. */
    public static String convertAltitude(float metres, String speedUnit) {
        return String.format(java.util.Locale.ENGLISH, "%.0f", isMiles(speedUnit) ? metres * 3.28084f : metres);
    }

    public static String altitudeUnit(String speedUnit) {
        return isMiles(speedUnit) ? "ft" : "m";
    }

    private static boolean isMiles(String speedUnit) {
        return speedUnit != null && speedUnit.toLowerCase(java.util.Locale.ENGLISH).startsWith("mph");
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
