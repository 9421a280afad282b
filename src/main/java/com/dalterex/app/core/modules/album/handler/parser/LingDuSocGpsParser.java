/*
 * Reads the GPS points of a recording through the GpsUtils library and writes one text track line
 * per point, timestamped one second apart starting from the file's time. phaserLocalFile drives
 * the loop and phraseLingDuGps formats each point. The HTTP and track-association methods are
 * handed to GpsParserDelegate.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import cn.com.library.gps.GPSInfo;
import cn.com.library.gps.GpsUtils;

import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import files.FileTimeUtils;

import http.HttpClient;

import location.GnrmcLocation;

import utils.IoUtils;
import common.LogUtils;

import java.io.FileWriter;
import java.util.List;
import java.util.Locale;

public class LingDuSocGpsParser implements IGpsParser{
    private static final String TAG = "LingDuSocGpsParser";

    @Override
    public boolean phaserLocalFile(String mp4FileName, String trackFileName, int mediaDuration) {
        int count = 0;
        FileWriter gpsFileWriter = null;
        try {
            GpsUtils gpsUtils = new GpsUtils();
            gpsUtils.init(mp4FileName);
            int gpsNum = gpsUtils.getGpsNum();
            // With no points, no track file is created and the method returns false.
            if(gpsNum > 0) {
                gpsFileWriter = new FileWriter(trackFileName);
                List<GPSInfo> gpsInfoList = gpsUtils.getVideoGpsInfoList();
                long fileTime = FileTimeUtils.getFileTimeMillis(mp4FileName);
                // Falls back to the current time when the file time is unknown or not positive.
                if(fileTime <= 0) {
                    fileTime = System.currentTimeMillis();
                }
                for(int i=0;i<gpsInfoList.size();i++) {
                    // Points are stamped one second apart, so the point at index 3 gets fileTime +
                    // 3000 ms.
                    long gpsTime = fileTime + i * 1000L;
                    GPSInfo gpsInfo = gpsInfoList.get(i);
                    String gpsLine = phraseLingDuGps(gpsTime, gpsInfo);
                    if(ParserUtils.isGpsLineValid(gpsLine)) {
                        gpsFileWriter.write(gpsLine);
                        gpsFileWriter.write("\n");
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            IoUtils.closeAll(gpsFileWriter);
        }
        // Success means at least one line was written; if an exception is thrown part-way, the
        // lines already written are kept.
        boolean ret = count >= 1;
        LogUtils.warn(TAG, "gps count:" + count + ",ret:" + ret);
        return ret;
    }

    private String phraseLingDuGps(long time, GPSInfo gpsInfo) {
        double lng = gpsInfo.getLongitude();
        String lngStatus = gpsInfo.getLongitudedirection();
        double lat = gpsInfo.getLatitude();
        String latStatus = gpsInfo.getLatitudedirection();
        float speed = gpsInfo.getSpeed();
        // Locale.ENGLISH keeps a dot as the decimal separator. Coordinates are written as absolute
        // values, with the direction strings carrying the hemisphere, and %f gives six decimals.
        // Speed is rounded to a whole number, and the six dashes fill the remaining columns.
        String line = String.format(Locale.ENGLISH, "%s %s:%f %s:%f %.0f km/h - - - - - -",
                GnrmcLocation.FORMAT.format(time), latStatus, Math.abs(lat),
                lngStatus, Math.abs(lng), speed);
        return line;
    }

    @Override
    public boolean phraseHttpTxt(Device device, VTrack vTrack) {
        return GpsParserDelegate.parseHttpTxt(this, device, vTrack);
    }

    @Override
    public boolean phaserHttpFile(HttpClient httpClient, byte[] buffer, long trackFileSize, String ip, String fileUrl) {
        return GpsParserDelegate.parseHttpFile(this, httpClient, buffer, trackFileSize, ip, fileUrl);
    }

    @Override
    public boolean phaserAssociationEDogTrack(RemoteVideo remoteVideo, VTrack vTrack) {
        return GpsParserDelegate.associateEDogTrack(this, remoteVideo, vTrack);
    }

    @Override
    public boolean phaserAssociationPhoneTrack(RemoteVideo remoteVideo, VTrack vTrack) {
        return GpsParserDelegate.associatePhoneTrack(this, remoteVideo, vTrack);
    }
}
