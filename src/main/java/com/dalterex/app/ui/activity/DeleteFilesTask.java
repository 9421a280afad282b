/*
 * Deletes a set of camera files off the UI thread, then updates the player page that asked for it.
 * doInBackground pauses playback on devType 8 devices and waits 2 seconds. It lets the album
 * service adjust the list for the dual-camera case and then deletes the files. On success it
 * prunes trackVideos and rebuilds the pager addresses through the activity's static accessors.
 * onPostExecute hands the result to handleDeleteResult, which dismisses the loading dialog in
 * every branch.
 */
package com.dalterex.app.ui.activity;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.ui.widget.player.AbsPlayView;

import common.ThreadUtils;

import dialog.LoadingDialog;

import java.util.List;

import task.BackgroundTask;

public class DeleteFilesTask extends BackgroundTask<Object, Boolean> {
    private final RemoteVideoPlayerActivity activity;
    private final List<RemoteFile> files;
    private final LoadingDialog dialog;

    public DeleteFilesTask(
            final RemoteVideoPlayerActivity activity,
            List<RemoteFile> files,
            LoadingDialog loadingDialog) {
        this.activity = activity;
        this.files = files;
        this.dialog = loadingDialog;
    }

    @Override
    public void onPostExecute(Boolean result) {
        handleDeleteResult((Boolean) result);
    }

    @Override
    public Boolean doInBackground(Object in) {
        if (RemoteVideoPlayerActivity.connectedDeviceOf(activity) != null
                && RemoteVideoPlayerActivity.connectedDeviceOf(activity).devType == 8) {
            if(activity.currentView != null) {
                ((AbsPlayView) activity.currentView).pausePlayback();
            }
        }
        // The fixed 2-second wait runs on the worker thread, after the pause and before any delete
        // request is sent.
        ThreadUtils.sleep(2000);
        RemoteVideoPlayerActivity.getAlbumService(activity).remoteResService.dealDoubleCamDelFile(
                (List) RemoteVideoPlayerActivity.trackVideosOf(activity), files
        );
        boolean success = RemoteVideoPlayerActivity.getAlbumServiceForDelete(activity).remoteResService.deleteFile(files, false, null);
        if (success) {
            // Pruning and rebuilding happen here, before the result reaches the UI thread, so
            // removeCurrentItem already sees the shortened trackVideos and pathList.
            RemoteVideoPlayerActivity.trackVideosOf(activity).removeAll(files);
            RemoteVideoPlayerActivity.refreshPagerItems(activity);
        }
        return success;
    }

    public void handleDeleteResult(Boolean result) {
        // On a destroyed activity only the dialog is closed; no toast is shown and no page is
        // changed.
        if (activity.isDestroyed()) {
            dialog.dismiss();
            return;
        }
        if (result) {
            activity.removeCurrentItem();
        } else {
            activity.showToast(R.string.delete_fail);
        }
        dialog.dismiss();
    }
}
