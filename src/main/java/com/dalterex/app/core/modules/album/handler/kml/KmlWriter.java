/*
 * Serializes a KMLDocument to a file by walking its tree depth first. write opens the file and the
 * kml and Document elements, and writeFolder emits a folder's placemarks and then recurses into
 * its child folders. writePlacemark and writeStyle emit the geometry and the look. Every element
 * uses the one KML 2.2 namespace, bound as the default. Null values go through the text helper,
 * which leaves their elements out instead of writing empty ones.
 */
package com.dalterex.app.core.modules.album.handler.kml;

import android.util.Xml;

import com.dalterex.app.core.modules.album.handler.kml.domain.Folder;
import com.dalterex.app.core.modules.album.handler.kml.domain.KMLDocument;
import com.dalterex.app.core.modules.album.handler.kml.domain.LineString;
import com.dalterex.app.core.modules.album.handler.kml.domain.Placemark;
import com.dalterex.app.core.modules.album.handler.kml.domain.Point;
import com.dalterex.app.core.modules.album.handler.kml.domain.Style;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes a KMLDocument as a KML 2.2 file. */
public class KmlWriter {
    /**
     * Passed to every start and end tag; write binds it to the empty prefix, so the tags appear
     * unprefixed.
     */
    private static final String NS = "http://www.opengis.net/kml/2.2";

    public void write(File file, KMLDocument document) throws IOException {
        // Missing parent directories are created first; if that fails, the FileOutputStream below
        // throws and the IOException reaches the caller.
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            // The binding is set before the root tag so that it applies to kml and to everything
            // inside it.
            xml.setPrefix("", NS);
            xml.startTag(NS, "kml");
            xml.startTag(NS, "Document");
            if (document.folders != null) {
                for (Folder folder : document.folders) writeFolder(xml, folder);
            }
            xml.endTag(NS, "Document");
            xml.endTag(NS, "kml");
            xml.endDocument();
        }
    }

    private void writeFolder(XmlSerializer xml, Folder folder) throws IOException {
        xml.startTag(NS, "Folder");
        text(xml, "name", folder.name);
        if (folder.placemarks != null) {
            for (Placemark placemark : folder.placemarks) writePlacemark(xml, placemark);
        }
        // Child folders come after all placemarks, so a folder's placemarks always precede its
        // subfolders in the output.
        if (folder.childFolders != null) {
            for (Folder child : folder.childFolders) writeFolder(xml, child);
        }
        xml.endTag(NS, "Folder");
    }

    private void writePlacemark(XmlSerializer xml, Placemark placemark) throws IOException {
        xml.startTag(NS, "Placemark");
        text(xml, "name", placemark.name);
        if (placemark.style != null) writeStyle(xml, placemark.style);
        if (placemark.lineString != null) {
            LineString line = placemark.lineString;
            xml.startTag(NS, "LineString");
            // TRUE becomes "1", FALSE becomes "0", and null leaves the element out.
            if (line.extrude != null) text(xml, "extrude", line.extrude ? "1" : "0");
            if (line.tessellate != null) text(xml, "tessellate", line.tessellate ? "1" : "0");
            text(xml, "altitudeMode", line.altitudeMode);
            // Points are joined as space-separated lon,lat,alt triples, for example "10.0,50.0,100
            // 10.1,50.1,102". A null or empty list still writes an empty coordinates element.
            StringBuilder coordinates = new StringBuilder();
            if (line.coordinates != null) {
                for (Point point : line.coordinates) {
                    if (coordinates.length() > 0) coordinates.append(' ');
                    coordinates.append(point.toCoordinates());
                }
            }
            text(xml, "coordinates", coordinates.toString());
            xml.endTag(NS, "LineString");
        }
        // A placemark with both a line and a point gets both, line first.
        if (placemark.point != null) {
            xml.startTag(NS, "Point");
            text(xml, "coordinates", placemark.point.toCoordinates());
            xml.endTag(NS, "Point");
        }
        xml.endTag(NS, "Placemark");
    }

    private void writeStyle(XmlSerializer xml, Style style) throws IOException {
        xml.startTag(NS, "Style");
        if (style.iconStyle != null) {
            xml.startTag(NS, "IconStyle");
            text(xml, "color", style.iconStyle.color);
            if (style.iconStyle.scale != null) text(xml, "scale", String.valueOf(style.iconStyle.scale));
            if (style.iconStyle.icon != null) {
                xml.startTag(NS, "Icon");
                text(xml, "href", style.iconStyle.icon.href);
                xml.endTag(NS, "Icon");
            }
            xml.endTag(NS, "IconStyle");
        }
        if (style.lineStyle != null) {
            xml.startTag(NS, "LineStyle");
            text(xml, "color", style.lineStyle.color);
            if (style.lineStyle.width != null) text(xml, "width", String.valueOf(style.lineStyle.width));
            xml.endTag(NS, "LineStyle");
        }
        xml.endTag(NS, "Style");
    }

    /**
     * text() escapes markup characters, so callers pass raw values.
     */
    private static void text(XmlSerializer xml, String tag, String value) throws IOException {
        if (value == null) return;
        xml.startTag(NS, tag);
        xml.text(value);
        xml.endTag(NS, tag);
    }
}
