package com.dalterex.app.core.modules.album.service;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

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

    /** The files a list hands to the page it opens (photo viewer, player, download or copy page). */
    public final List<RemoteFile> tmpDownFileList = Collections.synchronizedList(new ArrayList<>());
    /** Fetches the thumbnails of the listed files in the background. */
    public final DownloadKeeper downloadKeeper = new DownloadKeeper();

    /** Fetches the thumbnails of these files (the ones on screen) before the others. */
    public void moveJobsToFirst(List<RemoteFile> files) {
        downloadKeeper.prior(files);
    }

    /** Fetches this file's thumbnail next. */
    public void downloadThumbnailsPrior(RemoteFile file) {
        downloadKeeper.prior(Collections.singletonList(file));
    }

    /**
     * On a two-lens camera the files of the other lens recorded at the same time go with the
     * chosen ones: they are added to toDelete from the shown list.
     */
    public void dealDoubleCamDelFile(List<RemoteFile> shown, List<RemoteFile> toDelete) {
        if (shown == null || toDelete == null) {
            return;
        }
        List<RemoteFile> partners = new ArrayList<>();
        for (RemoteFile file : toDelete) {
            for (RemoteFile other : shown) {
                if (other != file && other.createTime == file.createTime && other.mediaType == file.mediaType
                        && other.postion != file.postion && !toDelete.contains(other) && !partners.contains(other)) {
                    partners.add(other);
                }
            }
        }
        toDelete.addAll(partners);
    }

    public boolean deleteFile(RemoteFile file, boolean alsoLocal, Runnable onDeleted) {
        return deleteFile(Collections.singletonList(file), alsoLocal, onDeleted);
    }

    /**
     * Deletes the files on the connected camera and drops them from the lists (alsoLocal: their
     * downloaded copies too); posts AlbumEBusMsg 198915 with the deleted files, runs onDeleted when
     * all are gone, and returns whether they all are.
     */
    public boolean deleteFile(List<RemoteFile> files, boolean alsoLocal, Runnable onDeleted) {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        Device device = cameraService.curConnectedDevice;
        AbsDeviceRouter router = cameraService.deviceRouter;
        if (device == null || router == null) {
            return false;
        }
        List<RemoteFile> deleted = new ArrayList<>();
        for (RemoteFile file : new ArrayList<>(files)) {
            if (!router.deleteRemoteFile(device, file)) {
                continue;
            }
            deleted.add(file);
            new File(file.getThumbnailLocalPath()).delete();
            if (alsoLocal && file.isDownloaded()) {
                DalterexSDK.getModule(AlbumService.class).localResService.deleteFile(file.getLocalDestPath(), file.mediaType);
                file.localDeleted();
            }
        }
        recyclerVideoList = without(recyclerVideoList, deleted);
        warnFileList = without(warnFileList, deleted);
        parkFileList = without(parkFileList, deleted);
        eventFileList = without(eventFileList, deleted);
        tmpDownFileList.removeAll(deleted);
        if (!deleted.isEmpty()) {
            EventBus.getDefault().post(new AlbumEBusMsg(198915, deleted));
        }
        boolean all = deleted.size() == files.size();
        if (all && onDeleted != null) {
            onDeleted.run();
        }
        return all;
    }

    private static List<RemoteFile> without(List<RemoteFile> list, List<RemoteFile> removed) {
        List<RemoteFile> left = new ArrayList<>(list);
        left.removeAll(removed);
        return left;
    }

    /**
     * A background worker that fetches, through the camera's router, the thumbnail of every listed
     * file that has none yet: asked-for files first, then the lists in order. Each one fetched is
     * announced with AlbumEBusMsg 197635 (param: the file). Downloads of whole files pause it
     * (pauseAndWait) when the camera serves one transfer at a time.
     */
    public class DownloadKeeper implements Runnable {
        private final LinkedList<RemoteFile> priority = new LinkedList<>();
        private final Set<String> failed = new HashSet<>();
        private boolean paused;
        private boolean busy;
        private Thread worker;

        synchronized void prior(List<RemoteFile> files) {
            priority.removeAll(files);
            priority.addAll(0, files);
            start();
            notifyAll();
        }

        /** Stops fetching and waits until the thumbnail being fetched is done. */
        public synchronized void pauseAndWait() {
            paused = true;
            while (busy) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        public synchronized void resume() {
            paused = false;
            start();
            notifyAll();
        }

        private void start() {
            if (worker == null) {
                worker = new Thread(this, "RemoteThumbnailKeeper");
                worker.setDaemon(true);
                worker.start();
            }
        }

        private synchronized RemoteFile next() throws InterruptedException {
            while (true) {
                if (!paused) {
                    while (!priority.isEmpty()) {
                        RemoteFile file = priority.removeFirst();
                        if (needsThumbnail(file)) {
                            busy = true;
                            return file;
                        }
                    }
                    for (List<RemoteFile> list : new List[]{recyclerVideoList, warnFileList, parkFileList, eventFileList}) {
                        for (RemoteFile file : list) {
                            if (needsThumbnail(file)) {
                                busy = true;
                                return file;
                            }
                        }
                    }
                }
                wait(1000);
            }
        }

        private boolean needsThumbnail(RemoteFile file) {
            return file != null && file.name != null && !failed.contains(file.remoteUrl) && !file.isThumbnailExists();
        }

        @Override
        public void run() {
            while (true) {
                RemoteFile file;
                try {
                    file = next();
                } catch (InterruptedException e) {
                    return;
                }
                boolean ok = false;
                boolean connected = false;
                try {
                    CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                    Device device = cameraService.curConnectedDevice;
                    AbsDeviceRouter router = cameraService.deviceRouter;
                    connected = device != null && router != null;
                    ok = connected && router.downloadFileThumbnail(device, file);
                } catch (Exception ignored) {
                    // counted as failed below
                }
                synchronized (this) {
                    busy = false;
                    if (!ok && connected) {
                        failed.add(file.remoteUrl);
                    }
                    notifyAll();
                    if (!connected) {
                        try {
                            wait(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (ok) {
                    EventBus.getDefault().post(new AlbumEBusMsg(197635, file));
                }
            }
        }
    }
}
