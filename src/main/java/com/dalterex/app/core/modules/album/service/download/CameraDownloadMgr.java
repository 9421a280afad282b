package com.dalterex.app.core.modules.album.service.download;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import java.util.ArrayList;
import java.util.List;

import progress.ProgressListener;

/**
 * Downloads a batch of the camera's files into the album one after another (DownloadHandler), on
 * its own thread; one batch at a time.
 */
public class CameraDownloadMgr {
    /** Progress of a batch, called on the download thread. */
    public interface Listener {
        void onProgress(RemoteFile file, int index, long done, long total);

        void onFileDone(RemoteFile file, int index, boolean success);

        void onFinished(int succeeded, int total);
    }

    private volatile boolean downloading;
    private volatile boolean cancelled;

    public boolean isInDownloading() {
        return downloading;
    }

    /** Starts downloading files; false when a batch is still running. */
    public synchronized boolean start(List<RemoteFile> files, Listener listener) {
        if (downloading) {
            return false;
        }
        downloading = true;
        cancelled = false;
        List<RemoteFile> batch = new ArrayList<>(files);
        Thread thread = new Thread(() -> {
            int ok = 0;
            try {
                DownloadHandler handler = new DownloadHandler(DalterexSDK.getModule(CameraService.class));
                for (int i = 0; i < batch.size() && !cancelled; i++) {
                    RemoteFile file = batch.get(i);
                    int index = i;
                    ProgressListener progress = (done, total) -> listener.onProgress(file, index, done, total);
                    boolean success = handler.downLoadFile(file, progress);
                    if (success) {
                        ok++;
                    }
                    listener.onFileDone(file, i, success);
                }
            } finally {
                downloading = false;
                listener.onFinished(ok, batch.size());
            }
        }, "CameraDownloadMgr");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /** Stops after the file being downloaded. */
    public void cancel() {
        cancelled = true;
    }
}
