package com.dalterex.app.core.modules.album.service;

import com.dalterex.app.core.modules.album.model.RemoteFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The files on the connected camera, by kind, as its router last listed them: loop-recording
 * videos, locked (emergency) videos, parking videos, and photos (snapshots).
 */
public class RemoteResService {
    public volatile List<RemoteFile> recyclerVideoList = new ArrayList<>();
    public volatile List<RemoteFile> warnFileList = new ArrayList<>();
    public volatile List<RemoteFile> parkFileList = new ArrayList<>();
    public volatile List<RemoteFile> eventFileList = new ArrayList<>();

    /** Replaces the lists with a new listing: photos, videos, locked videos, parking videos. */
    public void remoteFileListChanged(List<RemoteFile> images, List<RemoteFile> videos,
                                      List<RemoteFile> lockedVideos, List<RemoteFile> parkingVideos) {
        eventFileList = new ArrayList<>(images);
        recyclerVideoList = new ArrayList<>(videos);
        warnFileList = new ArrayList<>(lockedVideos);
        parkFileList = new ArrayList<>(parkingVideos);
    }
}
