package com.dalterex.app.core.modules.album.handler.writer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import location.GnrmcLocation;
import utils.GpsPathUtils;

/**
 * Splits a device's GPS log into trips: a pause of more than SPLIT_GAP_MS between two fixes
 * starts a new trip. Each trip is written, line for line, to its own file in
 * GpsPathUtils.stickTrackDir(), named after its first fix, so splitting a grown log again
 * rewrites the last trip in place.
 */
public class GpsTrackSplitWrite {
    public static final long SPLIT_GAP_MS = 5 * 60 * 1000L;
    private static final String PREFIX = "Track_";

    private final String gpsFilePath;

    public GpsTrackSplitWrite(String gpsFilePath) {
        this.gpsFilePath = gpsFilePath;
    }

    /** A trip file on the phone, with its first and last fix times once read. */
    public static class MetadataHolder {
        public final String filePath;
        public long startTime;
        public long endTime;

        public MetadataHolder(String filePath) {
            this.filePath = filePath;
        }
    }

    /** Writes the trips of the GPS log; false when the log has no fix or cannot be read. */
    public boolean splitGpsFile() {
        List<List<String>> trips = new ArrayList<>();
        List<String> trip = null;
        long lastTime = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(gpsFilePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                GnrmcLocation point = GnrmcLocation.parse(line);
                if (point == null) continue;
                if (trip == null || point.time - lastTime > SPLIT_GAP_MS) {
                    trip = new ArrayList<>();
                    trips.add(trip);
                }
                trip.add(line);
                lastTime = point.time;
            }
        } catch (IOException e) {
            return false;
        }
        String dir = GpsPathUtils.stickTrackDir();
        SimpleDateFormat nameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        for (List<String> lines : trips) {
            GnrmcLocation first = GnrmcLocation.parse(lines.get(0));
            File file = new File(dir, PREFIX + nameFormat.format(new Date(first.time)) + ".txt");
            try (Writer writer = new FileWriter(file)) {
                for (String line : lines) {
                    writer.write(line);
                    writer.write("\n");
                }
            } catch (IOException e) {
                return false;
            }
        }
        return !trips.isEmpty();
    }

    /** The trip files on the phone, oldest first. */
    public List<MetadataHolder> getMetadataHolders() {
        File[] files = new File(GpsPathUtils.stickTrackDir()).listFiles(
                (dir, name) -> name.startsWith(PREFIX) && name.endsWith(".txt"));
        List<MetadataHolder> holders = new ArrayList<>();
        if (files == null) return holders;
        Arrays.sort(files);
        for (File file : files) {
            holders.add(new MetadataHolder(file.getAbsolutePath()));
        }
        return holders;
    }

    /** The trip files on the phone with the times of their first and last fix. */
    public List<MetadataHolder> findLocalAllTrackDuration() {
        List<MetadataHolder> holders = getMetadataHolders();
        for (MetadataHolder holder : holders) {
            try (BufferedReader reader = new BufferedReader(new FileReader(holder.filePath))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    GnrmcLocation point = GnrmcLocation.parse(line);
                    if (point == null) continue;
                    if (holder.startTime == 0) holder.startTime = point.time;
                    holder.endTime = point.time;
                }
            } catch (IOException ignored) {
                // an unreadable file keeps times 0
            }
        }
        return holders;
    }
}
