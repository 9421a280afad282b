/*
 * Plays a list of cloud album videos passed in the launching intent, on top of the local video
 * player screen. loadData fills cloudFiles, and rebuildPlayList maps each file to its local path
 * if downloaded or its remote URL if not, keeping pathList and fileByUrl in step with cloudFiles.
 * playAt is gated by isNetworkAllowed, which comes from the network config or a one-time user
 * confirmation, and then schedules a delayed start that replaces any pending one. Downloads and
 * deletes run in BackgroundTasks. A successful delete removes the file, rebuilds the lists and
 * reselects a neighbouring item, or closes the screen when none remain.
 */
package com.dalterex.app.ui.activity;

import common.LogUtils;

import common.ThreadUtils;

import org.greenrobot.eventbus.Subscribe;

import task.BackgroundTask;

import listener.DownloadListener;

import errors.DownloadError;

import download.Downloader;

import clip.ClipLauncher;

import android.os.Bundle;

import com.dalterex.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.netdev.model.CloudFile;
import com.dalterex.app.core.modules.netdev.service.NetdevService;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.libs.video.VideoLib;

import app.dialog.ShareManager;

import utils.GpsStringChecks;
import common.IntentExtras;
import utils.TimeFormatter;

import helper.DialogFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import org.greenrobot.eventbus.ThreadMode;

import quirks.DeviceQuirks;

import bus.EventBusHelper;

public class CloudVideoPlayerActivity extends LocalVideoPlayerActivity {

    public NetdevService netdevService;

    /**
     * Source list for everything shown. pathList and fileByUrl are rebuilt from it in the same
     * order, so an index into pathList addresses the same item here.
     */
    public List<CloudFile> cloudFiles = new ArrayList<>();
    /**
     * Keyed by the playback path chosen in rebuildPlayList; DeleteTask uses it to turn the current
     * path back into its CloudFile.
     */
    public HashMap<String, CloudFile> fileByUrl = new HashMap<>();
    public int pendingIndex = 0;

    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Used only by createSnapshotPath; Z appends the zone offset to the timestamp.
     */
    public final SimpleDateFormat snapFormat =
            new SimpleDateFormat("yyyy-MMdd-HHmmssZ", Locale.getDefault());

    public CloudFile currentFile;
    /**
     * Set in onCreate from the network config, and set true once the user accepts the prompt in
     * playAt; while false every playAt shows that prompt instead of playing.
     */
    public boolean isNetworkAllowed = false;

    /**
     * Downloads the file at currentIndex to its local URL, or only shows a toast if it is already
     * downloaded. The Downloader is given null instead of downloadListener, so success is judged
     * afterwards by isDownloaded.
     */
    private void downloadCurrentFile() {
        final CloudFile file = cloudFiles.get(currentIndex);
        if (!file.isDownloaded()) {
            DownloadListener downloadListener = new DownloadListener() {
                @Override
                public void onStart(long size) {
                    LogUtils.debug(logTag, "doDownload.onStart: " + size);
                }

                @Override
                public void onDownloadSize(long size) {
                    LogUtils.debug(logTag, "doDownload.onDownloadSize: " + size);
                }

                @Override
                public void onFinish(String s) {
                    LogUtils.debug(logTag, "doDownload.onFinish: " + s);
                }

                @Override
                public void onDownloadPercent(float percent) {
                    LogUtils.debug(logTag, "doDownload.onDownloadPercent: " + percent);
                }

                @Override
                public void onDownError(DownloadError error, String msg) {
                    LogUtils.error(logTag, "doDownload.onDownError: " + msg, error);

                }

                @Override
                public void onStopped(String url, String localFile) {
                    LogUtils.debug(logTag, "doDownload.onStopped: uri="+url+" , localPath="+localFile);

                }

                @Override
                public boolean isInterrupt() {
                    return false;
                }
            };

            final LoadingDialog loadingDialog =
                    LoadingDialog.show(this, getString(R.string.album_read_loading), true);
            loadingDialog.showWithTimeout(this, 60);
            new BackgroundTask() {
                @Override
                public Object doInBackground(Object appImgLocal) {
                    try {
                        Downloader downloader = new Downloader();
                        // Any failure is swallowed here; onPostExecute detects it because
                        // file.isDownloaded() stays false.
                        downloader.download(file.getRemoteUrl(), new File(file.getLocalUrl()), null, false);
                    } catch (Throwable e) {
                        //ignore
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object ret) {
                    // Dismissed before the destroyed check so the dialog never outlives the task.
                    loadingDialog.dismiss();
                    if (isDestroyed()) {
                        return;
                    }
                    if (file.isDownloaded()) {
                        //将下载的文件加入到本地数据库
                        file.localFile = fileHelper.newFileSave(file.getLocalUrl());
                        showToast(R.string.album_file_download_succeed);
                        updateBottomMenu(file);
                    } else {
                        showToast(R.string.album_file_download_err);
                    }
                }
            }.execute();
        } else {
            showToast(R.string.album_file_downloaded);
        }

    }

    /**
     * The index is checked against pathList because DeleteTask reads the path at currentIndex.
     * Players are stopped before the task releases the current view.
     */
    private void onDeleteConfirm(ConfirmDialog confirmDialog, View v) {
        confirmDialog.dismiss();
        if (currentIndex < pathList.size()) {
            final LoadingDialog pd = LoadingDialog.show(this, getString(R.string.album_read_loading), true);
            pd.showWithTimeout(this, 10);
            stopAllPlayers();
            new DeleteTask(this, pd).execute();
        } else {
            showToast(R.string.album_delete_no_file);
        }
    }

    @Override
    public void share() {
        final CloudFile file = cloudFiles.get(currentIndex);
        // Checks the codec of the local copy; MJPEG videos only get a toast and are not shared.
        if (VideoLib.getInstance().getVideoCodecId(file.getLocalUrl()) == VideoLib.AV_CODEC_ID_MJPEG) {
            showToast(R.string.video_not_support_share);
        } else {
            ShareManager.getInstance().share(this, file.getLocalUrl(), ShareManager.SHARE_TYPE_VIDEO);
        }
    }


    @Override
    public String createSnapshotPath() {
        // Builds the user image directory + formatted current time + "_snap.jpg".
        return StorageMgr.USER_IMG_PATH + snapFormat.format(System.currentTimeMillis()) + "_snap.jpg";
    }

    @Override
    public boolean canShowPlayButton() {
        return true;
    }

    @Override
    public boolean isControllerEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        super.initViews();
        // currentIndex is -1 for an empty list (see loadData), which leaves currentFile null.
        if (currentFile == null && currentIndex >= 0) {
            currentFile = cloudFiles.get(currentIndex);
        }
        downloadButton.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        netdevService = DalterexSDK.getModule(NetdevService.class);
        cloudFiles.addAll((ArrayList<CloudFile>) IntentExtras.getParcelableList(this));
        pathList = new ArrayList<String>(cloudFiles.size());
        // Clamps the requested position to the last item: with 5 files and img_pos 9, currentIndex
        // is 4. With no files it becomes -1, and the method returns before building the play list.
        currentIndex = Math.min(getIntent().getIntExtra("img_pos", 0), cloudFiles.size() - 1);
        initialIndex = currentIndex;
        if (cloudFiles.size() <= 0) {
            return;
        }
        rebuildPlayList();
        LogUtils.info(logTag, "prepare data:" + cloudFiles.size());
    }

    /**
     * Clears and refills both lookups in cloudFiles order. A later file with the same path
     * overwrites the earlier one in fileByUrl, but both stay in pathList.
     */
    public final void rebuildPlayList() {
        pathList.clear();
        fileByUrl.clear();
        for (CloudFile file : cloudFiles) {
            String videoItem;
            if (file.isDownloaded()) {
                videoItem = file.getLocalUrl();
            } else {
                videoItem = file.getRemoteUrl();
            }
            fileByUrl.put(videoItem, file);
            pathList.add(videoItem);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_download:
            case R.id.download_icon:
                downloadCurrentFile();
                break;
        }
    }

    /**
     * Runs after a successful delete, once cloudFiles and pathList are rebuilt. If items remain,
     * the index is clamped: deleting index 2 of 3 leaves 2 items, so currentIndex becomes 1. That
     * item is then reselected and replayed after 50 ms, and the orientation is updated 100 ms
     * later.
     */
    @Override
    public void removeCurrentItem() {
        showToast(R.string.video_location_removed);
        pageIndicator.setTotal(cloudFiles.size());
        listAdapter.notifyDataSetChanged();
        pathAdapter.notifyDataSetChanged();
        if (pathList.size() <= 0) {
            finish();
            return;
        }

        if (currentIndex >= pathList.size()) {
            currentIndex = pathList.size() - 1;
        }
        listAdapter.notifyDataSetChanged();
        pathAdapter.notifyDataSetChanged();
        fileViewPager.setCurrentItem(currentIndex);
        onItemSelected(currentIndex);
        playAt(currentIndex, -1, 50);
        runDelayed(this::onSwitchSettled, 100);
    }

    @Override
    public long getFileSize2(int position) {
        return cloudFiles.get(position).size;
    }

    @Override
    public String getThumbnailPath(int position) {
        return cloudFiles.get(position).getRemoteThumb();
    }

    @Override
    public String getDurationText(int position) {
        // The duration is stored in whole seconds, so 90 becomes 90000 ms before formatting.
        final long durationMillis = cloudFiles.get(position).duration * 1000L;
        return TimeFormatter.formatDuration(durationMillis);
    }

    @Override
    public void onDeleteRequested() {
        ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(
                this, getString(R.string.album_delete_prompt), "DO_VIDEO_DLG");
        confirmDialog.setMessage(getString(R.string.common_delete_confirm));
        confirmDialog.setMessageColor(R.color.common_font_4a);
        // The lambda captures the dialog so that onDeleteConfirm can dismiss it.
        confirmDialog.setOnConfirmListener(v -> onDeleteConfirm(confirmDialog, v));
        confirmDialog.show(this);
    }

    @Override
    public void onClipClicked() {
        stopAllPlayers();
        final CloudFile file = cloudFiles.get(currentIndex);
        // Passes the local path and the duration in milliseconds, converted the same way as in
        // getDurationText.
        ClipLauncher.launch(this, 0, file.getLocalUrl(),
                1000L * file.duration, 6000, 60000);
    }

    @Override
    public boolean isFileDownloaded(int index) {
        return cloudFiles.get(index).isDownloaded();
    }


    @Override
    public void onItemSelected(int position) {
        super.onItemSelected(position);
        currentFile = cloudFiles.get(currentIndex);
        String name = GpsStringChecks.isBlank(currentFile.name) ? "" : currentFile.name;
        // Builds the 1-based position and total, e.g. position 2 of 10 gives "(3/10)" after the
        // file name.
        String count = "(" + (position + 1) + "/" + pathList.size() + ")";
        titleText.setText(name + count);
        updateBottomMenu(currentFile);
    }

    private void onSwitchSettled() {
        updateOrientation();
    }

    @Override
    public void updatePlayerMode(String file) {
        boolean isLegacy = DeviceQuirks.isLegacyVideoFormat(file);
        PlayViewLayout layout = (PlayViewLayout) currentView;
        if (isLegacy != hwDecodeEnabled ||
                (layout.decodeMode == 3 && layout.decodeState == 1)) {
            int mode;
            if (isLegacy) {
                mode = 3;
            } else {
                mode = 4;
            }
            layout.switchDecodeMode(mode, null);
        }
    }

    @Override
    public void restartPlayback() {
        playAt(currentIndex, -1, 1 * 1000);
    }

    @Override
    public void playAt(int position, long seekPos, long delay) {
        // Shows the network prompt instead of playing. Confirming sets the flag and re-enters
        // playAt with the same arguments; cancelling closes the screen.
        if (!isNetworkAllowed) {
            ConfirmDialog confirmDialog = DialogFactory.
                    createConfirmDialog(CloudVideoPlayerActivity.this, getString(R.string.do_network_confirm), "DO_NETWORK_CHOICE");
            confirmDialog.setOnConfirmListener(v -> {
                confirmDialog.dismiss();
                isNetworkAllowed = true;
                CloudVideoPlayerActivity.this.playAt(position, seekPos, delay);
            });
            confirmDialog.setConfirmColor(R.color.common_font_4a);
            confirmDialog.setCancelListener((view -> finish()));
            confirmDialog.show(this);
            return;
        }

        // cancel a pending start before scheduling the new one
        currentFilePath = (String) pathList.get(position);
        if (pendingPlayTask != null) {
            handler.removeCallbacks(pendingPlayTask);
        }
        // The path is fixed when the start is scheduled, so play uses it even if currentFilePath
        // changes first. updatePlayerMode reads currentFilePath when the task runs.
        final String path = currentFilePath;
        pendingPlayTask = () -> {
            // The activity can be destroyed during the delay.
            if (isDestroyed()) {
                return;
            }
            onPlayStart(path);
            updatePlayerLayout(isPortrait());
            updatePlayerMode(currentFilePath);
            ((AbsPlayView) currentView).play(path, seekPos, null);
        };
        runDelayed(pendingPlayTask, delay);
    }

    /**
     * Inflates one pager page with hardware decoding on and looping off, and switches it to decode
     * mode 3 when hwDecodeEnabled. The controller is configured for remote play and stored as the
     * view's tag. The page shows the remote thumbnail as its cover and is inserted at index 0 of
     * the container.
     */
    @Override
    public View createPlayerView(ViewGroup container, VideoPagerAdapter adapter, int position) {
        PlayViewLayout itemLayout = (PlayViewLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_cloud_video_play, container, false);

        SimplePlayerControllerLayout controllerLayout = itemLayout.findViewById(R.id.player_controller);

        itemLayout.setHwDecodeMode(true);
        itemLayout.setPlayLoop(false);
        itemLayout.controller = controllerLayout;
        if (hwDecodeEnabled) {
            itemLayout.switchDecodeMode(3, null);
        }

        controllerLayout.setOsdOnShowListener(osdShowListener);
        controllerLayout.setRemotePlay(true);
        controllerLayout.setPlayerLib(itemLayout.playerLib);
        controllerLayout.setPlayButtonEnabled(canShowPlayButton());
        if (!isControllerEnabled()) {
            controllerLayout.disableController();
        }
        itemLayout.setTag(R.id.player_controller, controllerLayout);
        itemLayout.setPlaybackCover(null, getThumbnailPath(position), true);
        container.addView(itemLayout, 0);
        return itemLayout;
    }

    /**
     * Edit and rename are always hidden. Share and delete appear only for downloaded files, and
     * both download controls only for files not yet downloaded. isEditable returns true, so the
     * clip button is shown and keepOsdVisible is set for every file.
     */
    public void updateBottomMenu(CloudFile image) {
        if (image == null) {
            return;
        }
        LogUtils.info(logTag, "updateBottomMenu img:" + image.getRemoteUrl());
        boolean isLocalStore = image.isDownloaded();
        editButton.setVisibility(View.GONE);
        renameButton.setVisibility(View.GONE);
        shareButton.setVisibility(isLocalStore ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(isLocalStore ? View.VISIBLE : View.GONE);
        downloadIcon.setVisibility(isLocalStore ? View.GONE : View.VISIBLE);
        downloadButton.setVisibility(isLocalStore ? View.GONE : View.VISIBLE);
        boolean isEditable = isEditable(image);
        keepOsdVisible = isEditable;
        clipButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        extraView.setVisibility(isEditable && canShowPlayBar() ? View.VISIBLE : View.GONE);
        pathAdapter.notifyDataSetChanged();
    }

    public final boolean isEditable(CloudFile cloudFile) {
        return true;
    }

    /**
     * Stops only those direct children of the pager that are AbsPlayView; other children are
     * skipped.
     */
    public final void stopAllPlayers() {
        if (fileViewPager != null) {
            int count = fileViewPager.getChildCount();
            View child;
            for (int n = 0; n < count; n++) {
                child = fileViewPager.getChildAt(n);
                if (child != null && child instanceof AbsPlayView) {
                    ((AbsPlayView) child).stopPlay();
                    LogUtils.info(logTag, "stop PlayTextureView :" + n);
                }
            }
        }

    }

    @Override
    public void onPlayStart(String file) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone only in onDestroy.
        EventBusHelper.getInstance().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CameraEBusMsg centerBusMsg) {
        LogUtils.info(logTag, "[[eventBus]], new msg received:" + centerBusMsg.msgId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveAlbumMsg(AlbumEBusMsg centerBusMsg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        LogUtils.info(logTag, "[[eventBus]], new msg received:" + centerBusMsg.msgId);

    }

    @Override
    public void finish() {
        stopAllPlayers();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate, so they are in place for anything the base class
        // runs during creation.
        location = 2;
        isNetworkAllowed = DalterexSDK.getModule(PhoneService.class).netMgr
                .getConfig().isInternetWifi;
        super.onCreate(savedInstanceState);
    }

    /**
     * Deletes the current item on the server in the background, then updates the lists on the main
     * thread.
     */
    private class DeleteTask extends BackgroundTask {

        private final CloudVideoPlayerActivity activity;
        private final LoadingDialog dialog;
        private List<CloudFile> deletedFiles;

        public DeleteTask(CloudVideoPlayerActivity activity, LoadingDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public Boolean doInBackground(Object input) {
            // Releases the current player, waits 2000 ms, and only then issues the delete.
            if (currentView != null) {
                ((AbsPlayView) currentView).release();
            }
            ThreadUtils.sleep(2000);
            // Resolves the current path to its CloudFile and sends it as a one-item list.
            // deletedFiles keeps that list for onDeleteResult.
            final String videoItem = (String) pathList.get(activity.currentIndex);
            final List<CloudFile> list = new ArrayList<CloudFile>();
            CloudFile file = activity.fileByUrl.get(videoItem);
            list.add(file);
            boolean delOk = activity.netdevService.delCloudAlbumFiles(list);
            deletedFiles = list;
            return delOk;
        }

        public void onDeleteResult(Boolean delOk) {
            // The loading dialog is dismissed on every path, including when the activity is
            // already gone.
            if (activity.isDestroyed()) {
                dialog.dismiss();
                return;
            }
            if (delOk) {
                // Removes the deleted file, rebuilds pathList and fileByUrl, and only then lets
                // removeCurrentItem clamp the index and replay.
                activity.cloudFiles.removeAll(deletedFiles);
                activity.rebuildPlayList();
                activity.removeCurrentItem();
            } else {
                activity.showToast(R.string.album_delete_error);
            }
            dialog.dismiss();
        }

        @Override
        public void onPostExecute(Object isSucc) {
            onDeleteResult((Boolean) isSucc);
        }
    }

}
