/*
 * Deletes the layout's selected remote files on a background thread, then drops them from the
 * layout's list and leaves selection mode on the result callback. Both halves read and write the
 * fields of the RemoteAlbumListLayout passed in. That layout's confirmDelete shows the loading
 * dialog that this task dismisses.
 */
package com.dalterex.app.ui.handler.album.remote;

import com.dalterex.app.core.modules.album.model.RemoteFile;

import common.ThreadUtils;

import task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class DeleteFilesTask extends BackgroundTask {
    private final RemoteAlbumListLayout layout;

    @Override
    public void onPostExecute(Object result) {
        onFilesDeleted((List<RemoteFile>) result);
    }

    public void onFilesDeleted(List<RemoteFile> deletedFiles) {
        // Skips every UI step once onDestroy has set isDestroyed.
        if (!this.layout.isDestroyed) {
            this.layout.fileList.removeAll(deletedFiles);
            this.layout.gridAdapter.notifyDataSetChanged();
            this.layout.loadingDialog.dismiss();
            this.layout.selectAll();
        }
    }

    @Override
    public Object doInBackground(Object param) {
        return deleteInBackground((Void) param);
    }

    public List<RemoteFile> deleteInBackground(Void param) {
        // Works on a copy taken up front, so both service calls and the later removal use the same
        // files even if the selection changes meanwhile.
        List<RemoteFile> files = new ArrayList<>(this.layout.selectedFiles.size());
        files.addAll(this.layout.selectedFiles);
        this.layout.albumService.remoteResService.dealDoubleCamDelFile(this.layout.fileList, files);
        this.layout.albumService.remoteResService.deleteFile(files, false, null);
        ThreadUtils.sleep(500L);
        return files;
    }

    public DeleteFilesTask(RemoteAlbumListLayout layout) {
        this.layout = layout;
    }
}
