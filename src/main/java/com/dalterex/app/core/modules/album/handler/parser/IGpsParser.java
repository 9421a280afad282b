/*
 * Common contract for GPS track parsers: each turns a local recording file, a remote text or file
 * fetched over HTTP, or a remote video's associated track into track data, and reports success as
 * a boolean.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import http.HttpClient;

public interface IGpsParser {
    public static final String GPS_LINE_SP_FLAG = "SP:";
    public boolean phraseHttpTxt(Device device, VTrack track);
    boolean phaserHttpFile(HttpClient httpClient, byte[] buffer, long fileSize, String ip, String remoteTxtUrl);
    boolean phaserLocalFile(String srcFile, String trackFile, int mediaDuration);
    boolean phaserAssociationEDogTrack(RemoteVideo remoteVideo, VTrack track);
    boolean phaserAssociationPhoneTrack(RemoteVideo remoteVideo, VTrack track);
}
