/*
 * Snapshots the shared list of camera files to download at start, so later changes to that list do
 * not affect this run, then downloads the files one at a time on a background thread. Each step
 * posts an "n/total" progress text to the UI thread, and a failed file is only counted. When the
 * loop ends, a toast reports success only if no file failed, and the activity closes. onDestroy
 * sets stopped, so the loop quits before starting the next file.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.download.DownloadHandler;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the camera files handed over in RemoteResService.tmpDownFileList into the local
 * album one after another, showing how far it is, and closes when all are done.
 */
public class FileDownloadActivity extends BaseActivity {
    private TextView progressText;
    /**
     * volatile because it is written on the main thread in onDestroy and read by the download
     * thread.
     */
    private volatile boolean stopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressText = new TextView(this);
        setContentView(progressText);
        AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
        final List<RemoteFile> files = new ArrayList<>(albumService.remoteResService.tmpDownFileList);
        final DownloadHandler handler = new DownloadHandler(DalterexSDK.getModule(CameraService.class));
        new Thread(() -> {
            int failed = 0;
            // stopped is checked only between files, so a download already under way runs to its
            // end.
            for (int i = 0; i < files.size() && !stopped; i++) {
                final int index = i;
                // For example, the second of five files shows the downloading tip followed by
                // "2/5".
                runOnUiThread(() -> progressText.setText(getString(R.string.downloadingTips) + " " + (index + 1) + "/" + files.size()));
                if (!handler.downLoadFile(files.get(i))) {
                    failed++;
                }
            }
            final int failures = failed;
            runOnUiThread(() -> {
                // Once the activity is destroyed, there is neither a toast nor a finish.
                if (isDestroyed()) {
                    return;
                }
                showToast(failures == 0 ? R.string.donwload_ok : R.string.download_fail);
                finish();
            });
        }, "FileDownload").start();
    }

    @Override
    protected void onDestroy() {
        stopped = true;
        super.onDestroy();
    }
}
