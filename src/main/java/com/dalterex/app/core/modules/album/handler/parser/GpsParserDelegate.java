package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import common.LogUtils;

import http.HttpClient;

import location.GnrmcLocation;

import utils.GpsStringChecks;
import utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The paths that every parser shares: the camera's own GPS text file fetched over HTTP, and a
 * track recorded elsewhere (the phone's, or an e-dog's NMEA log) cut to the time span of a
 * camera video. The resulting track file is the video's VTrack file; it is written only when at
 * least one line is valid, and the methods return whether it was.
 */
public final class GpsParserDelegate {
    private static final String TAG = "GpsParserDelegate";

    private GpsParserDelegate() {
    }

    /** Downloads the camera's GPS text file (track.getRemoteUrl()) into track's local file. */
    public static boolean parseHttpTxt(IGpsParser parser, Device device, VTrack track) {
        if (device == null || track == null || GpsStringChecks.isEmpty(track.getRemoteUrl())) {
            return false;
        }
        byte[] data = new HttpClient().readBytes(deviceUrl(device.ipAddrStr + ":" + device.httpPort, track.getRemoteUrl()), false, 0, -1);
        if (data == null) {
            LogUtils.warn(TAG, "gps txt download failed:" + track.getRemoteUrl());
            return false;
        }
        return writeLines(new String(data, StandardCharsets.UTF_8).split("\r?\n"), track.getLocalUrl(), 0, 0);
    }

    /**
     * Reads the GPS file remoteUrl (fileSize bytes, to its end when fileSize <= 0) from the camera
     * at ip through buffer, and writes the track of the video of the same name. A text file gives
     * its valid lines; any other file is handed to parser as the camera's binary GPS data.
     */
    public static boolean parseHttpFile(IGpsParser parser, HttpClient httpClient, byte[] buffer, long fileSize,
                                        String ip, String remoteUrl) {
        if (httpClient == null || buffer == null || buffer.length == 0 || GpsStringChecks.isEmpty(remoteUrl)) {
            return false;
        }
        String url = deviceUrl(ip, remoteUrl);
        String trackPath = new VTrack(remoteUrl).getLocalUrl();
        File tmp = new File(trackPath + ".tmp");
        FileOutputStream out = null;
        long seek = 0;
        try {
            out = new FileOutputStream(tmp);
            while (fileSize <= 0 || seek < fileSize) {
                int len = fileSize > 0 ? (int) Math.min(buffer.length, fileSize - seek) : buffer.length;
                byte[] data = httpClient.readBytes(url, true, seek, len);
                if (data == null || data.length == 0) {
                    break;
                }
                System.arraycopy(data, 0, buffer, 0, data.length);
                out.write(buffer, 0, data.length);
                seek += data.length;
                if (data.length < len) {
                    break;
                }
            }
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            seek = 0;
        } finally {
            IoUtils.closeQuietly(out);
        }
        try {
            if (seek == 0 || (fileSize > 0 && seek < fileSize)) {
                LogUtils.warn(TAG, "gps file download failed:" + url + " " + seek + "/" + fileSize);
                return false;
            }
            String[] lines = new String(Files.readAllBytes(tmp.toPath()), StandardCharsets.UTF_8).split("\r?\n");
            return writeLines(lines, trackPath, 0, 0) || parser.phaserLocalFile(tmp.getPath(), trackPath, 0);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return false;
        } finally {
            tmp.delete();
        }
    }

    /** Writes the lines of an e-dog's track (NMEA sentences or track lines) that fall within the video. */
    public static boolean associateEDogTrack(IGpsParser parser, RemoteVideo remoteVideo, VTrack track) {
        return associate(remoteVideo, track);
    }

    /** Writes the lines of the phone's track that fall within the video. */
    public static boolean associatePhoneTrack(IGpsParser parser, RemoteVideo remoteVideo, VTrack track) {
        return associate(remoteVideo, track);
    }

    private static boolean associate(RemoteVideo video, VTrack track) {
        if (video == null || track == null || !track.exist()) {
            return false;
        }
        try {
            List<String> lines = Files.readAllLines(new File(track.getLocalUrl()).toPath(), StandardCharsets.UTF_8);
            long start = video.startTime * 1000L;
            return writeLines(lines.toArray(new String[0]), new VTrack(video.remoteUrl).getLocalUrl(),
                    start, start + video.duration * 1000L);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return false;
        }
    }

    /**
     * Writes the valid lines (NMEA sentences turned into track lines) to path; with to > 0 only
     * those timed from..to (ms). Nothing is written when no line is left.
     */
    private static boolean writeLines(String[] lines, String path, long from, long to) {
        List<String> kept = new ArrayList<>();
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("$")) {
                line = ParserUtils.parseVideoGPRMC(line);
            }
            if (!ParserUtils.isGpsLineValid(line)) {
                continue;
            }
            if (to > 0) {
                long time;
                try {
                    synchronized (GnrmcLocation.FORMAT) {
                        time = GnrmcLocation.FORMAT.parse(line.substring(0, line.indexOf(' ', 11))).getTime();
                    }
                } catch (ParseException e) {
                    continue;
                }
                if (time < from || time > to) {
                    continue;
                }
            }
            kept.add(line);
        }
        if (kept.isEmpty()) {
            return false;
        }
        FileWriter writer = null;
        try {
            new File(path).getParentFile().mkdirs();
            writer = new FileWriter(path);
            for (String line : kept) {
                writer.write(line);
                writer.write("\n");
            }
            writer.close();
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return false;
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    private static String deviceUrl(String ip, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://" + ip + (path.startsWith("/") ? "" : "/") + path;
    }
}
