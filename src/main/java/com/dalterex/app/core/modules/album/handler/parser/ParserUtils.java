package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rules shared by the GPS parsers: which track lines are kept, and the NMEA RMC sentence turned
 * into a track line.
 */
public final class ParserUtils {

    /** "yyyy/MM/dd HH:mm:ss <N|S>:<lat> <E|W>:<lon>" followed by the layout's own fields. */
    private static final Pattern LINE = Pattern.compile(
            "^(\\d{4})/(\\d{1,2})/(\\d{1,2}) (\\d{1,2}):(\\d{1,2}):(\\d{1,2}) [NS]:(-?\\d+(?:\\.\\d+)?) [EW]:(-?\\d+(?:\\.\\d+)?)(?: .*)?$");

    private ParserUtils() {
    }

    /**
     * A line is kept when it starts with a real date and time and a latitude and longitude in
     * range that are not both 0 (a record written before the first fix). The fields after the
     * longitude differ per layout and are not checked.
     */
    public static boolean isGpsLineValid(String line) {
        if (line == null) {
            return false;
        }
        Matcher m = LINE.matcher(line);
        if (!m.matches()) {
            return false;
        }
        int month = Integer.parseInt(m.group(2));
        int day = Integer.parseInt(m.group(3));
        if (!GpsDataPhraseHandler.isLineDataValid(month, day)
                || Integer.parseInt(m.group(4)) > 23 || Integer.parseInt(m.group(5)) > 59
                || Integer.parseInt(m.group(6)) > 59) {
            return false;
        }
        double lat = Double.parseDouble(m.group(7));
        double lon = Double.parseDouble(m.group(8));
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return false;
        }
        return lat != 0 || lon != 0;
    }

    /**
     * Turns the first $GPRMC/$GNRMC sentence in the text into a track line, with the UTC time of
     * the sentence moved to the phone's time zone and the speed from knots to km/h:
     * "yyyy/MM/dd HH:mm:ss N:lat E:lon speed km/h - - - - H:course -". Returns null for text
     * without a complete sentence or for a sentence without a fix (status not 'A').
     */
    public static String parseVideoGPRMC(String text) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf("RMC,");
        if (start < 3 || text.charAt(start - 3) != '$') {
            return null;
        }
        String[] f = text.substring(start).split(",", -1);
        // RMC,hhmmss.ss,A,ddmm.mmmm,N,dddmm.mmmm,E,knots,course,ddmmyy,...
        if (f.length < 10 || !"A".equals(f[2]) || f[1].length() < 6 || f[9].length() < 6) {
            return null;
        }
        try {
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utc.clear();
            utc.set(2000 + Integer.parseInt(f[9].substring(4, 6)), Integer.parseInt(f[9].substring(2, 4)) - 1,
                    Integer.parseInt(f[9].substring(0, 2)), Integer.parseInt(f[1].substring(0, 2)),
                    Integer.parseInt(f[1].substring(2, 4)), Integer.parseInt(f[1].substring(4, 6)));
            Calendar local = Calendar.getInstance();
            local.setTimeInMillis(utc.getTimeInMillis());
            double lat = nmeaDegrees(f[3]);
            double lon = nmeaDegrees(f[5]);
            double speed = f[7].isEmpty() ? 0 : Double.parseDouble(f[7]) * 1.852;
            String course = f[8].isEmpty() ? "-" : String.format(Locale.ENGLISH, "H:%.1f", Double.parseDouble(f[8]));
            return String.format(Locale.ENGLISH, "%04d/%02d/%02d %02d:%02d:%02d %s:%f %s:%f %.2f km/h - - - - %s -",
                    local.get(Calendar.YEAR), local.get(Calendar.MONTH) + 1, local.get(Calendar.DAY_OF_MONTH),
                    local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND),
                    f[4], lat, f[6], lon, speed, course);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "ddmm.mmmm" / "dddmm.mmmm" to decimal degrees. */
    private static double nmeaDegrees(String value) {
        double raw = Double.parseDouble(value);
        int degrees = (int) (raw / 100);
        return degrees + (raw - degrees * 100) / 60.0;
    }
}
