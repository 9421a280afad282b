/*
 * Tests TrackStatisticsViewModel's per-kilometre segment table and its GPX and KML exports. track
 * builds a DevTrack whose fixes lie due north of 30 N, 114 E at the given distances, converted
 * with METRES_PER_DEGREE, one minute apart, with the given speeds and altitudes of 12.7 m plus the
 * fix index. Both segments and exports arrive later through LiveData, so they are polled with
 * idleUntil. Exported files are parsed with a namespace-aware DOM parser so the GPX namespace can
 * be checked.
 */
package app.trackstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.app.device.track.TrackTestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import location.GnrmcLocation;
import statistics.StatisticsSegment;

/** The statistics maths (per-kilometre segments) and the GPX and KML exports. */
@RunWith(RobolectricTestRunner.class)
public class TrackStatisticsViewModelTest {
    private static DevTrack track(double[] metres, float[] speeds) {
        List<GnrmcLocation> points = new ArrayList<>();
        for (int i = 0; i < metres.length; i++) {
            GnrmcLocation p = new GnrmcLocation();
            p.latLng = new VLatlng(30 + metres[i] / TrackTestData.METRES_PER_DEGREE, 114, 0);
            // Times are one minute apart from a fixed epoch-ms base, so the GPX time of the second
            // fix is that base plus 60 s in UTC.
            p.time = 1_700_000_000_000L + i * 60_000L;
            p.speed = speeds[i];
            // The second fix sits at 13.7 m and the third at 14.7 m, and the KML placemark for the
            // third shows the whole-number part, 14.
            p.altitude = 12.7 + i;
            points.add(p);
        }
        DevTrack track = new DevTrack();
        track.gnrmcCacheList = points;
        return track;
    }

    private static List<StatisticsSegment> segments(DevTrack track) throws Exception {
        TrackStatisticsViewModel vm = new TrackStatisticsViewModel();
        vm.setCurrentTrack(track);
        vm.showTrackSegments();
        // The segment list is set later, not within showTrackSegments, so the test polls until it
        // appears.
        TrackTestData.idleUntil(() -> vm.getSegmentsLiveData().getValue() != null);
        return vm.getSegmentsLiveData().getValue();
    }

    @Test
    public void segmentsCloseAtEachKilometre() throws Exception {
        List<StatisticsSegment> list = segments(track(new double[]{0, 400, 900, 1120, 1800, 2240},
                new float[]{10, 20, 30, 40, 50, 60}));
        // Trace: segment 1 closes at 1120 m (1.1km) with times from fix 0 to fix 2, which is 2
        // min, and its speeds 20, 30 and 40 average 30. Segment 2 closes at 2240 m with times from
        // fix 3 to fix 4, which is 1 min, or 4 min from the start, and its speeds 50 and 60
        // average 55. The last fix opens segment 3.
        assertEquals(3, list.size());
        // Segment 1 closes on the fix past 1 km; its times run to the fix before, and the opening
        // fix's speed is not averaged.
        assertEquals("1.1km", list.get(0).getDistance());
        assertEquals("00:02:00", list.get(0).getTime());
        assertEquals("00:02:00", list.get(0).getElapsedTime());
        assertEquals("30.0km/h", list.get(0).getAverageSpeed());
        // Segment 2 opens on the fix that closed segment 1; its distance is the running total.
        assertEquals("2.2km", list.get(1).getDistance());
        assertEquals("00:01:00", list.get(1).getTime());
        assertEquals("00:04:00", list.get(1).getElapsedTime());
        assertEquals("55.0km/h", list.get(1).getAverageSpeed());
        assertEquals("3", list.get(2).getTitle());
    }

    @Test
    public void singleFixGivesOneSegmentWithoutFigures() throws Exception {
        // A single fix gives one segment whose distance and speed are empty strings rather than
        // zero.
        List<StatisticsSegment> list = segments(track(new double[]{0}, new float[]{10}));
        assertEquals(1, list.size());
        assertEquals("", list.get(0).getDistance());
        assertEquals("", list.get(0).getAverageSpeed());
    }

    /**
     * Exports a three-fix track (0, 500 and 1000 m) as GPX or KML, checks the file extension and
     * returns the parsed document.
     */
    private static Document export(boolean gpx) throws Exception {
        TrackStatisticsViewModel vm = new TrackStatisticsViewModel();
        vm.setCurrentTrack(track(new double[]{0, 500, 1000}, new float[]{10, 20, 30}));
        if (gpx) vm.exportGpx(); else vm.exportKml();
        TrackTestData.idleUntil(() -> vm.getExportFileLiveData().getValue() != null);
        File file = vm.getExportFileLiveData().getValue();
        assertTrue(file.getName().endsWith(gpx ? ".gpx" : ".kml"));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file);
    }

    @Test
    public void gpxHoldsEveryPointWithTimeElevationAndSpeed() throws Exception {
        Document doc = export(true);
        Element gpx = doc.getDocumentElement();
        assertEquals("http://www.topografix.com/GPX/1/1", gpx.getNamespaceURI());
        assertEquals("Ridecam Connect", gpx.getAttribute("creator"));
        assertEquals("Ridecam Track", doc.getElementsByTagName("name").item(0).getTextContent());
        NodeList points = doc.getElementsByTagName("trkpt");
        assertEquals(3, points.getLength());
        Element second = (Element) points.item(1);
        // Latitude is compared numerically within 1e-9 rather than as text, since its decimal form
        // depends on how the division is printed.
        assertEquals(30 + 500 / TrackTestData.METRES_PER_DEGREE, Double.parseDouble(second.getAttribute("lat")), 1e-9);
        assertEquals("114.0", second.getAttribute("lon"));
        assertEquals("13.7", second.getElementsByTagName("ele").item(0).getTextContent());
        assertEquals("2023-11-14T22:14:20Z", second.getElementsByTagName("time").item(0).getTextContent());
        assertEquals("20.0", second.getElementsByTagName("speed").item(0).getTextContent());
    }

    @Test
    public void kmlHoldsTheLineAndOnePlacemarkPerPoint() throws Exception {
        Document doc = export(false);
        NodeList folders = doc.getElementsByTagName("Folder");
        // The first Folder holds the track name and line, and the second holds one Placemark per
        // fix.
        assertEquals(2, folders.getLength());
        assertEquals("Ridecam Track", ((Element) folders.item(0)).getElementsByTagName("name").item(0).getTextContent());
        String[] coords = doc.getElementsByTagName("LineString").item(0).getTextContent().trim().split("\\s+");
        // KML writes coordinates longitude first, so the last point, 1000 m north, reads 114.0 and
        // then about 30.009.
        assertTrue(coords[coords.length - 1].startsWith("114.0,30.00902"));
        NodeList placemarks = ((Element) folders.item(1)).getElementsByTagName("Placemark");
        assertEquals(3, placemarks.getLength());
        assertTrue(((Element) placemarks.item(2)).getElementsByTagName("coordinates").item(0).getTextContent().endsWith(",14"));
        Element lineStyle = (Element) doc.getElementsByTagName("LineStyle").item(0);
        // KML colours are aabbggrr, so FF0000FF is opaque red.
        assertEquals("FF0000FF", lineStyle.getElementsByTagName("color").item(0).getTextContent());
        assertEquals("clampToGround", doc.getElementsByTagName("altitudeMode").item(0).getTextContent());
    }
}
