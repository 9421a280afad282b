/*
 * Serializes a Gpx object tree into a GPX 1.1 XML file with Android's XmlSerializer. write opens
 * the file and emits the gpx root, then the waypoints, routes and tracks in that order. writeTrack
 * and writePoint nest segments and points inside it, and text skips null values, so an unset
 * optional field becomes an omitted element. Every element is in the GPX 1.1 namespace, bound as
 * the default prefix.
 */
package com.dalterex.app.core.modules.album.handler.gpx.parser;

import android.util.Xml;

import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.Gpx;
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.Point;
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.Route;
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.Track;
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.TrackPoint;
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.TrackSegment;
import com.dalterex.app.core.modules.album.handler.gpx.parser.domain.WayPoint;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** Writes a Gpx as a GPX 1.1 file: wpt, rte and trk elements, times in UTC, speed as an extension. */
public class GPXWrite {
    /**
     * The namespace of every element. Attributes are written with no namespace.
     */
    private static final String NS = "http://www.topografix.com/GPX/1/1";

    public void write(File file, Gpx gpx) throws IOException {
        File parent = file.getParentFile();
        // Creates missing parent folders. The result is not checked, so a folder that cannot be
        // made surfaces as the FileNotFoundException from the stream below.
        if (parent != null) parent.mkdirs();
        // try-with-resources closes the stream even when serialization throws. A failure can leave
        // a partly written file behind.
        try (OutputStream out = new FileOutputStream(file)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            // Must come before the root startTag so that the xmlns declaration lands on gpx and no
            // element gets a prefix.
            xml.setPrefix("", NS);
            xml.startTag(NS, "gpx");
            // A Gpx without a version is written as "1.1".
            xml.attribute(null, "version", gpx.getVersion() == null ? "1.1" : gpx.getVersion());
            if (gpx.getCreator() != null) xml.attribute(null, "creator", gpx.getCreator());
            if (gpx.getWayPoints() != null) {
                for (WayPoint point : gpx.getWayPoints()) writePoint(xml, "wpt", point);
            }
            if (gpx.getRoutes() != null) {
                for (Route route : gpx.getRoutes()) {
                    xml.startTag(NS, "rte");
                    // Each route becomes one rte element with its points as rtept children in list
                    // order.
                    for (Point point : route.getRoutePoints()) writePoint(xml, "rtept", point);
                    xml.endTag(NS, "rte");
                }
            }
            if (gpx.getTracks() != null) {
                for (Track track : gpx.getTracks()) writeTrack(xml, track);
            }
            xml.endTag(NS, "gpx");
            xml.endDocument();
        }
    }

    private void writeTrack(XmlSerializer xml, Track track) throws IOException {
        xml.startTag(NS, "trk");
        // Name and type are written only when set, and always before the segments.
        text(xml, "name", track.getTrackName());
        text(xml, "type", track.getTrackType());
        List<TrackSegment> segments = track.getTrackSegments();
        if (segments != null) {
            for (TrackSegment segment : segments) {
                xml.startTag(NS, "trkseg");
                for (TrackPoint point : segment.getTrackPoints()) writePoint(xml, "trkpt", point);
                xml.endTag(NS, "trkseg");
            }
        }
        xml.endTag(NS, "trk");
    }

    private void writePoint(XmlSerializer xml, String tag, Point point) throws IOException {
        xml.startTag(NS, tag);
        // Latitude and longitude are written with String.valueOf, e.g. 31.5 gives "31.5".
        xml.attribute(null, "lat", String.valueOf(point.getLatitude()));
        xml.attribute(null, "lon", String.valueOf(point.getLongitude()));
        if (point.getElevation() != null) text(xml, "ele", String.valueOf(point.getElevation()));
        if (point.getTime() != null) {
            // The time is moved to UTC and printed without milliseconds, so 10:00:00.500 at +08:00
            // is written as 02:00:00Z.
            text(xml, "time", ISODateTimeFormat.dateTimeNoMillis().print(point.getTime().withZone(DateTimeZone.UTC)));
        }
        // An extensions element is written only when a speed exists, and speed is its only child.
        if (point.getExtensions() != null && point.getExtensions().getSpeed() != null) {
            xml.startTag(NS, "extensions");
            text(xml, "speed", String.valueOf(point.getExtensions().getSpeed()));
            xml.endTag(NS, "extensions");
        }
        xml.endTag(NS, tag);
    }

    private static void text(XmlSerializer xml, String tag, String value) throws IOException {
        // A null value writes no element at all, so callers pass optional fields straight through.
        if (value == null) return;
        xml.startTag(NS, tag);
        xml.text(value);
        xml.endTag(NS, tag);
    }
}
