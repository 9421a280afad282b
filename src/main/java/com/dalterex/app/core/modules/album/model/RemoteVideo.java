package com.dalterex.app.core.modules.album.model;

/** A video on the dash-cam. duration and startTime are in seconds; gpsPath/gyroPath name its data files on the camera. */
public class RemoteVideo extends RemoteFile {
    private static final long serialVersionUID = 1L;

    public long duration;
    public long startTime;
    public String gpsPath;
    public String gyroPath;
    /** Position of the file in the camera's playback list. */
    public int index;

    public RemoteVideo() {
        mediaType = 2;
    }

    /** The downloaded copy when there is one, else the camera URL. */
    public String getFinalPlayPath() {
        return isDownloaded() && localFile != null ? localFile.getLocalUrl() : remoteUrl;
    }
}
