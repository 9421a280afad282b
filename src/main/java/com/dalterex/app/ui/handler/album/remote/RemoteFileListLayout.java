package com.dalterex.app.ui.handler.album.remote;

import android.content.Context;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiseven.PreviewConfig;
import quirks.DeviceQuirks;

/**
 * The album grid of one folder of the connected camera (currentIndex: 0 loop recordings, 1 photos,
 * 2 locked videos, 3 parking videos), of one lens when position is set. The camera is listed anew
 * on each load. On cameras whose grid loads more at the end of a scroll
 * (DeviceQuirks.isAlternativeStreamType1) it shows the newest PAGE_SIZE files and each further
 * page PAGE_SIZE more; on the others the whole folder at once.
 * Pages are handed over oldest first: assignSections reverses them to number the date sections
 * from the top, which is how a header click (header index + 1) finds its section.
 */
public class RemoteFileListLayout extends RemoteAlbumListLayout {
    public static final int PAGE_SIZE = 60;
    /** The lens whose files are shown (RemoteFile.postion), or -1 for all. */
    public int position = -1;
    /** How many of the folder's files the grid holds. */
    public int shownCount;

    public RemoteFileListLayout(Context context) {
        super(context);
    }

    /** The folder's files as the camera was last listed, newest first. */
    public List<RemoteFile> getFolderFiles() {
        RemoteResService service = this.albumService.remoteResService;
        List<RemoteFile> files;
        switch (this.currentIndex) {
            case INDEX_TAB_IMAGE_OR_EVENT:
                files = service.eventFileList;
                break;
            case INDEX_TAB_URGENT:
                files = service.warnFileList;
                break;
            case INDEX_TAB_PARK:
                files = service.parkFileList;
                break;
            default:
                files = service.recyclerVideoList;
        }
        List<RemoteFile> shown = new ArrayList<>();
        for (RemoteFile file : files) {
            if (this.position < 0 || file.postion == this.position) {
                shown.add(file);
            }
        }
        return shown;
    }

    /** Lists the camera's files (on the calling worker thread), then gives the first page. */
    @Override
    public List<RemoteFile> getFileList() {
        Device device = this.cameraService.curConnectedDevice;
        AbsDeviceRouter router = this.cameraService.deviceRouter;
        if (device != null && router != null) {
            PreviewConfig.isFileListQuerying = true;
            try {
                router.handleDeviceRemoteFileList(device);
            } finally {
                PreviewConfig.isFileListQuerying = false;
            }
        }
        List<RemoteFile> files = getFolderFiles();
        this.shownCount = DeviceQuirks.isAlternativeStreamType1(this.currentDevice) ? Math.min(PAGE_SIZE, files.size()) : files.size();
        return oldestFirst(files, this.shownCount);
    }

    /** Every file shown so far plus the next page; an empty list once all are shown. */
    @Override
    public List<RemoteFile> getMoreFileList() {
        List<RemoteFile> files = getFolderFiles();
        if (this.shownCount >= files.size()) {
            return new ArrayList<>();
        }
        this.shownCount = Math.min(this.shownCount + PAGE_SIZE, files.size());
        return oldestFirst(files, this.shownCount);
    }

    private static List<RemoteFile> oldestFirst(List<RemoteFile> newestFirst, int count) {
        List<RemoteFile> page = new ArrayList<>(newestFirst.subList(0, count));
        Collections.reverse(page);
        return page;
    }

    @Override
    public List<String> getAllImagesUrls() {
        return urlsOf(1);
    }

    @Override
    public List<String> getAllVideoUrls() {
        return urlsOf(2);
    }

    private List<String> urlsOf(int mediaType) {
        List<String> urls = new ArrayList<>();
        for (RemoteFile file : this.fileList) {
            if (file.mediaType == mediaType) {
                urls.add(file.remoteUrl);
            }
        }
        return urls;
    }
}
