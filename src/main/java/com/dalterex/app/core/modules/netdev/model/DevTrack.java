package com.dalterex.app.core.modules.netdev.model;

import java.io.Serializable;
import java.util.List;

import location.GnrmcLocation;

/**
 * One trip: either a device track listed by the cloud server (id above 0, its points file named
 * by cfinfo's "url") or a track file on the phone (id -999, localTrackPath). Distances are in
 * metres, speeds in metres per second, times in milliseconds. Tracks sort newest first.
 */
public class DevTrack implements Serializable, Comparable<DevTrack> {
    private static final long serialVersionUID = 1L;

    /** The id of a track that lives only in a local file. */
    public static final long LOCAL_ID = -999L;

    public long id;
    public String devUuid;
    public long startTime;
    public long endTime;
    public float distance;
    public float altitude = -9999.0f;
    public float speedMax;
    public float speedAvg = -9999.0f;
    public String startAddress;
    public String endAddress;
    /** "lat/lng" of the first and last fix. */
    public String startLatlng;
    public String endLatlng;
    /** The server's JSON about the points file: {"url": ...}. */
    public String cfinfo;
    public String localTrackPath;
    /** The fixes of a local track, in time order. */
    public List<GnrmcLocation> gnrmcCacheList;

    @Override
    public int compareTo(DevTrack other) {
        return Long.compare(other.startTime, startTime);
    }
}
