// Stand-in for the LingDu SoC vendor GPS SDK (cn.com.library.gps), which no registry serves.
// It reads the GPS points of a video the plain way: every fixed NMEA RMC sentence
// ($GPRMC/$GNRMC, status 'A') found in the file, one point per sentence, in file order.
package cn.com.library.gps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GpsUtils {
    private static final Pattern RMC = Pattern.compile(
            "\\$G[PN]RMC,[0-9.]*,A,(\\d+\\.\\d+),([NS]),(\\d+\\.\\d+),([EW]),(\\d*\\.?\\d*),");

    private final List<GPSInfo> points = new ArrayList<>();

    public void init(String videoPath) throws IOException {
        points.clear();
        String text = new String(Files.readAllBytes(Paths.get(videoPath)), StandardCharsets.ISO_8859_1);
        Matcher m = RMC.matcher(text);
        while (m.find()) {
            float knots = m.group(5).isEmpty() ? 0 : Float.parseFloat(m.group(5));
            points.add(new GPSInfo(degrees(m.group(1)), m.group(2), degrees(m.group(3)), m.group(4), knots * 1.852f));
        }
    }

    public int getGpsNum() {
        return points.size();
    }

    public List<GPSInfo> getVideoGpsInfoList() {
        return new ArrayList<>(points);
    }

    private static double degrees(String nmea) {
        double raw = Double.parseDouble(nmea);
        int deg = (int) (raw / 100);
        return deg + (raw - deg * 100) / 60.0;
    }
}
