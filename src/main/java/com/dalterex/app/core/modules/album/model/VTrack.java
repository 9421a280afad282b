package com.dalterex.app.core.modules.album.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import java.io.File;

/**
 * The GPS track file that belongs to one video. It is named after the video (base name + ".txt")
 * and kept in StorageMgr.USER_TRACK_PATH; two tracks are equal when their names are.
 */
public class VTrack extends VBaseFile {
    private static final long serialVersionUID = 1L;

    protected String associaVideoUrl;
    /** Path of the camera's own GPS text file for the video (RemoteVideo.gpsPath), when it keeps one. */
    protected String remoteUrl;

    public VTrack() {
        mediaType = 3;
    }

    /** The track of the video at this path or URL (or with this file name). */
    public VTrack(String videoUrl) {
        this();
        associaVideoUrl = videoUrl;
        String fileName = videoUrl == null ? "" : videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
        int dot = fileName.lastIndexOf('.');
        name = (dot > 0 ? fileName.substring(0, dot) : fileName) + ".txt";
        localUrl = StorageMgr.USER_TRACK_PATH + name;
    }

    /** The span of the recording the track covers (the video's start time and start time + duration). */
    public long startTime;
    public long endTime;

    /** The track of a camera's video (its URL on the camera), covering startTime to endTime. */
    public static VTrack newVTrack(com.dalterex.app.core.modules.camera.model.Device device, String videoUrl,
                                   long startTime, long endTime) {
        VTrack track = new VTrack(videoUrl);
        track.startTime = startTime;
        track.endTime = endTime;
        return track;
    }

    public String getAssociaVideoUrl() {
        return associaVideoUrl;
    }

    public void setAssociaVideoUrl(String associaVideoUrl) {
        this.associaVideoUrl = associaVideoUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /** Whether the track file is on the phone and holds data. */
    public boolean exist() {
        File file = localUrl == null ? null : new File(localUrl);
        return file != null && file.isFile() && file.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VTrack)) return false;
        String other = ((VTrack) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    // GPS records of the track, read from its file or set by a caller (mapped: converted to the map's coordinates).
    private transient java.util.List gnrmcs;
    private transient java.util.List mappedGnrmcs;

    /** The records; the unmapped ones are read from the track file on first use when no caller set them. */
    public java.util.List getGnrmcs(boolean mapped) {
        if (!mapped && gnrmcs == null && exist()) {
            com.dalterex.app.core.modules.netdev.model.DevTrack read = quirks.FilePathMapper.parseTrack(localUrl);
            gnrmcs = read == null ? null : read.gnrmcCacheList;
        }
        return mapped ? mappedGnrmcs : gnrmcs;
    }

    public void setGnrmcs(java.util.List records, boolean mapped) {
        if (mapped) {
            mappedGnrmcs = records;
        } else {
            gnrmcs = records;
        }
    }
}
