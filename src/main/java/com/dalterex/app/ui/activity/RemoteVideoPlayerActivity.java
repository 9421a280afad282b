/*
 * Shows the connected camera's videos in a swipeable player built on the local player activity.
 * loadData copies the album service's pending file list into trackVideos and builds one address
 * per page; paging, download, delete, share and clip all index these lists by currentIndex. For
 * devType 7, playAt asks the device to start playback and plays its stream; otherwise it swaps in
 * a local address when one exists and defers to the base player, and updatePlayerMode then picks a
 * decoder or a synced live player. EventBus messages close the page when the camera drops or the
 * card is unplugged, and trigger GPS track loading.
 */
package com.dalterex.app.ui.activity;

import cache.FileCache;

import clip.ClipLauncher;

import apiseven.PreviewConfig;

import task.BackgroundTask;
import common.ClickUtils;
import common.JsonUtils;
import common.LogUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bus.EventBusHelper;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.libs.transport.model.TransportParams;
import com.dalterex.libs.video.VideoLib;

import quirks.DeviceQuirks;
import quirks.FilePathMapper;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import files.FileCheckUtils;

import helper.CapacityUtils;
import utils.GpsPathUtils;

import helper.DialogFactory;
import helper.LocationPermissionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.oem.OemUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import player.LiveTexturePlayer;

import popup.PopupFactory;

import report.ReportInfo;

import app.dialog.ShareManager;

import async.AsyncTaskRunner;

/**
 * Pager page for videos that live on the connected camera. trackVideos, pathList and urlToVideoMap are
 * kept in step: pathList.get(i) is the address of trackVideos.get(i), and the map leads from that
 * address back to the video.
 */
public class RemoteVideoPlayerActivity extends LocalVideoPlayerActivity {

    /**
     * Filled once in loadData and shrunk by DeleteFilesTask; every position-based getter below
     * indexes it directly, so positions must stay inside its size.
     */
    public List<RemoteVideo> trackVideos;
    public HashMap<String, RemoteVideo> urlToVideoMap;

    /**
     * Set from currentIndex in initViews and onItemSelected; playback, track download, controller
     * checks and codec handling all read it.
     */
    public RemoteVideo curSelectVideo;
    /**
     * Captured once in loadData from CameraService; when it is null, isPlaybackSupported returns
     * false and no pages are built.
     */
    public Device curConnectedDev;
    public AbsDeviceRouter deviceRouter;

    /**
     * Used by getDurationText, which shows the creation time of day rather than a length; the
     * English locale keeps the digits fixed.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    /**
     * Set in finish so that onDestroy does not stop the players a second time.
     */
    public boolean isFinished = false;

    // Static accessors used by DeleteFilesTask.
    public static Device connectedDeviceOf(RemoteVideoPlayerActivity activity) {
        return activity.curConnectedDev;
    }

    public static List<RemoteVideo> trackVideosOf(RemoteVideoPlayerActivity activity) {
        return activity.trackVideos;
    }

    public static void refreshPagerItems(RemoteVideoPlayerActivity activity) {
        activity.preparePagerItems();
    }

    public static AlbumService getAlbumService(RemoteVideoPlayerActivity activity) {
        return activity.albumService;
    }

    /**
     * Returns the same albumService as getAlbumService.
     */
    public static AlbumService getAlbumServiceForDelete(RemoteVideoPlayerActivity activity) {
        return activity.albumService;
    }

    /**
     * Rebuilds pathList and the map from trackVideos in the same order, so page indices stay aligned
     * after the list changes. Needs curConnectedDev and deviceRouter to be non-null. If two videos
     * share an address, pathList keeps both entries and the map keeps only the later video.
     */
    private void preparePagerItems() {
        pathList.clear();
        urlToVideoMap.clear();
        // The host and port let the router build an HTTP playback address for each video that is
        // not yet downloaded.
        TransportParams params = new TransportParams();
        params.host = curConnectedDev.ipAddrStr;
        params.port = curConnectedDev.httpPort;
        for(RemoteVideo rf : trackVideos) {
            String url;
            // Downloaded videos are addressed by their local copy, so those pages play from
            // storage instead of the device.
            if (rf.isDownloaded()) {
                url = rf.localFile.getLocalUrl();
            } else {
                url = deviceRouter.getPlayBackFileUrl(curConnectedDev,
                        params, rf);
            }
            urlToVideoMap.put(url, rf);
            pathList.add(url);
        }
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        List<RemoteFile> remoteFiles = albumService.remoteResService.tmpDownFileList;
        // Each entry is cast to RemoteVideo, so any non-video entry in the shared list throws
        // ClassCastException here.
        trackVideos = new ArrayList<>(remoteFiles.size());
        for(RemoteFile rf : remoteFiles) {
            trackVideos.add((RemoteVideo) rf);
        }
        urlToVideoMap = new HashMap<>();
        // The copy above means later changes to tmpDownFileList do not affect this page's list.
        pathList = new ArrayList<>(trackVideos.size());
        // The start position is clamped to the last video: img_pos 5 with 3 videos gives 2, a
        // missing key gives 0, and an empty list gives -1.
        initialIndex = currentIndex = Math.min(bundle.getInt("img_pos", 0), trackVideos.size()-1);
        curConnectedDev = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        deviceRouter = DalterexSDK.getModule(CameraService.class).deviceRouter;
        // With no device, no router or no videos, pathList stays empty.
        if(curConnectedDev != null && deviceRouter != null && trackVideos.size() > 0) {
            preparePagerItems();
            LogUtils.d(TAG, "prepare data:"+trackVideos.size());
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        if(curSelectVideo == null) {
            // Only the first call picks the starting video; a later call keeps the existing
            // selection.
            curSelectVideo = trackVideos.get(currentIndex);
        }
        // The options menu anchor is hidden when the device cannot play back files.
        ClickUtils.setVisible(isPlaybackSupported(), menuAnchor);

        downloadButton.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        menuAnchor.setOnClickListener(this);
    }

    @Override
    public String getDurationText(int position) {
        RemoteVideo item = trackVideos.get(position);
        return timeFormat.format(item.createTime);
    }

    @Override
    public long getFileSize2(int position) {
        return trackVideos.get(position).fileSize;
    }

    @Override
    public boolean isFileDownloaded(int index) {
        return trackVideos.get(index).isDownloaded();
    }

    @Override
    public boolean isPlaybackSupported() {
        if(curConnectedDev == null) {
            return false;
        }
        // Only these three app modes allow playback, and then only when playbackType is positive
        // or the device is devType 8 or 7; every other mode returns false.
        if (DalterexSDK.appMode == AppMode.Viidure ||
                DalterexSDK.appMode == AppMode.papago ||
                DalterexSDK.appMode == AppMode.gosafe) {
            return curConnectedDev.capacity.playbackType > 0 ||
                    curConnectedDev.devType == 8 || curConnectedDev.devType == 7;
        }
        return false;
    }

    @Override
    public String getThumbnailPath(int index) {
        return trackVideos.get(index).getThumbnailLocalPath();
    }

    /**
     * When a video was downloaded after its page was built, this swaps its device address for the
     * local one. It also re-keys the map, so a lookup by pathList.get(index) still finds the video.
     * The "http" prefix test makes a second call do nothing. trackFilePath becomes "" when the
     * name is null.
     */
    public final void replaceUrlWithLocal(int index) {
        RemoteFile rf = trackVideos.get(index);
        trackFilePath = rf.name == null ? "" : rf.name;
        if(rf.isDownloaded() && ((String) pathList.get(index)).toLowerCase(Locale.ENGLISH).startsWith("http")) {
            RemoteVideo video = (RemoteVideo) urlToVideoMap.remove(pathList.get(index));
            pathList.set(index, rf.localFile.getLocalUrl());
            urlToVideoMap.put(rf.localFile.getLocalUrl(), video);
        }
    }

    public final void showConfirmDeleteDlg(final List<RemoteFile> preDelList, final ConfirmDialog holderDialog) {
        // The confirmation dialog is closed first, whether or not the delete goes ahead.
        holderDialog.dismiss();
        // If currentIndex is past the end of pathList, the item is already gone. Players are stopped
        // before the delete task starts so the file is not being streamed while it is removed.
        if(currentIndex < pathList.size()) {
            LoadingDialog loadingDialog = LoadingDialog.show(this,
                    getString(R.string.deleting), true);
            // A timeout is set on the loading dialog, separate from the dismiss calls in
            // DeleteFilesTask.
            loadingDialog.showWithTimeout(this,
                    10);
            stopAllPlayers();
            new DeleteFilesTask(this, preDelList, loadingDialog).execute();
        } else {
            showToast(R.string.delete_file_not_exists);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.download_icon:
            case R.id.btn_download: {
                // Downloading needs storage permission: when it is granted the download page
                // opens; when it is denied the shared initial-grant flag is cleared. Already
                // downloaded videos only get a toast.
                final RemoteVideo rf = trackVideos.get(currentIndex);
                if(!rf.isDownloaded()) {
                    LocationPermissionUtils.requestStoragePermission(this, () -> {
                        openDownloadPage(rf);
                    }, ()-> {
                        BaseActivity.isInitGrantStoragePermission = false;
                    });
                } else {
                    showToast(R.string.video_has_download);
                }
                break;
            }
            case R.id.video_options:
                PopupFactory.create(this,
                        R.layout.menu_remote_video_options,
                        R.string.more_txt).showAsDropDown(menuAnchor);
                break;
            case R.id.video_clip: {
                RemoteFile rf = trackVideos.get(currentIndex);
                // Clipping from the options menu works only on a downloaded copy; otherwise the
                // click does nothing.
                if(!rf.isDownloaded()) {
                    return;
                }
                VVideo vf = (VVideo) rf.localFile;
                // Clip bounds come from a JSON setting; when parsing yields null a default
                // ReportInfo supplies them.
                ReportInfo info = JsonUtils.fromJson(
                        ReportInfo.class,
                        (String) SettingsStore.get("reportFileInfo_tagstring",
                                ""));
                if(info == null) {
                    info = new ReportInfo();
                }
                // The 1000L factor makes the duration product a long, so large durations cannot
                // overflow int.
                ClipLauncher.launch(
                        this,
                        2,
                        vf.getLocalUrl(),
                        1000L * vf.getDuration(),
                        info.minDuration,
                        info.maxDuration
                );
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // location is set before super.onCreate so the base class already sees the remote value
        // while it creates the page.
        location = 1;
        super.onCreate(savedInstanceState);
    }

    /**
     * Only pager children that exist at this moment are stopped; pages not yet built have no
     * player to stop.
     */
    private void stopAllPlayers() {
        if(fileViewPager != null) {
            int count = fileViewPager.getChildCount();
            for(int i = 0; i < count; i++) {
                View view = fileViewPager.getChildAt(i);
                if(view != null && view instanceof AbsPlayView) {
                    AbsPlayView playTextureView = (AbsPlayView) view;
                    playTextureView.stopPlay();
                    LogUtils.d(TAG, "stop PlayTextureView :"+i);
                }
            }
        }
    }

    @Override
    public void finish() {
        stopAllPlayers();
        isFinished = true;
        super.finish();
    }

    @Override
    public void onDestroy() {
        // When finish already ran, the players were stopped there, so this branch is skipped.
        if(!this.isFinished) {
            stopAllPlayers();
        }
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        // For devApiType 7 the device is told to stop playback on a background task rather than
        // the UI thread.
        if(curConnectedDev != null && curConnectedDev.devApiType == 7) {
            new BackgroundTask(" GoPlusCmd.stopPlayback") {
                @Override
                public void vrun() {
                    PreviewConfig.stopPlayback();
                }
            }.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, while unregistration happens only in onDestroy.
        EventBusHelper.getInstance().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CameraEBusMsg<?> msg) {
        LogUtils.d(TAG, "[[eventBus]], new msg received:"+msg.msgId);
        switch (msg.msgId) {
            // This id shows the connection-lost toast and closes the page.
            case 263426:
                showToast(R.string.camera_connect_lost_sorry);
                finish();
                break;
            case 589832:
                // The page closes only when the camera is still connected and its status reports
                // the card as unplugged; other states ignore the message.
                CameraService camService = DalterexSDK.getModule(CameraService.class);
                if(camService != null && camService.isCurDevConnected()
                        && camService.curConnectedDevice.status.isTFUnPlugin()) {
                    showToast(R.string.album_file_delete_by_tf_unpluged);
                    finish();
                }
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAlbumMsg(AlbumEBusMsg msg) {
        // Album messages are ignored while the page is not active.
        if(!isActive()) {
            return;
        }
        LogUtils.d(TAG, "[[eventBus]], new msg received:"+msg.msgId);
        if(msg.msgId == 197636) {
            // A failed track load counts for the current video when the track built from its
            // remoteUrl or from its name equals the message parameter.
            if(curSelectVideo != null &&
                (new VTrack(curSelectVideo.remoteUrl).equals(msg.param)
                    || new VTrack(curSelectVideo.name).equals(msg.param))) {
                updatePlayerLayout(isPortrait());
                ((AbsPlayView)currentView).onTrackLoadFailed();
            }
        }
        if(msg.msgId == 197638) {
            // The parameter must equal the GPS path derived from the file now playing; it is then
            // passed as the track path to the current view.
            if(currentFilePath != null
                    && (GpsPathUtils.getGpsPath(currentFilePath).equals(msg.param))) {
                ((PlayViewLayout)currentView).loadTrack((String) msg.param);
                updatePlayerLayout(isPortrait());
            }
        }
    }

    @Override
    public void share() {
        // Sharing needs the local copy; a video with makeType 10 is shared as audio, every other
        // video as video.
        RemoteVideo rv = trackVideos.get(currentIndex);
        VVideo video = (VVideo) rv.localFile;
        if(video == null) {
            return;
        }
        boolean isSoundVideo = video.getMakeType() == 10;
        ShareManager.getInstance().share(this, video.getLocalUrl(),
                isSoundVideo ?
                        ShareManager.SHARE_TYPE_AUDIO : ShareManager.SHARE_TYPE_VIDEO );
    }

    /**
     * Refreshes the bottom bar for the selected video: download controls only while not
     * downloaded; share and clip hidden in the avylet and kycam2 modes; clip also needs the play
     * bar and a non-sound video; delete hidden for sound videos (makeType 10).
     */
    public void updateBottomMenu(RemoteFile rf) {
        if(rf == null) {
            return;
        }
        LogUtils.d(TAG, "updateBottomMenu img:"+rf.remoteUrl);
        boolean isDownloaded = rf.isDownloaded();
        boolean isSoundVideo = rf.makeType == 10;
        ClickUtils.setVisible(!isDownloaded, downloadIcon, downloadButton);
        ClickUtils.setVisible(
                !OemUtils.isCurrentAppMode(AppMode.avylet, AppMode.kycam2) && isDownloaded,
                shareHint, shareButton);
        ClickUtils.setVisible(
                !OemUtils.isCurrentAppMode(AppMode.avylet, AppMode.kycam2)
                        && canShowPlayBar() && isDownloaded && !isSoundVideo,
                clipHint, clipButton);
        keepOsdVisible = canPlayFile(rf);
        tipView.setVisibility(keepOsdVisible ? View.VISIBLE : View.GONE);
        // File info is shown only in landscape, and only when the file is playable.
        fileInfoView.setVisibility(keepOsdVisible && isLandscape() ? View.VISIBLE : View.GONE);
        ClickUtils.setVisible(!isSoundVideo, deleteHint, deleteButton);
        listAdapter.notifyDataSetChanged();
    }

    public final void downloadAlgorithmFile() {
        // Called through AsyncTaskRunner from onPlayStart, so the request leaves the UI thread.
        deviceRouter.downloadAlg(curConnectedDev, curSelectVideo.remoteUrl);
    }

    public final void openDownloadPage(RemoteVideo file) {
        downloadPending = true;
        stopAllPlayers();
        Intent intent = new Intent(this, FileDownloadActivity.class);
        Bundle bundle = new Bundle();
        // The file to download is passed through the shared tmpDownFileList and the bundle stays
        // empty; trackVideos is a separate copy, so this clear does not shrink the pager.
        albumService.remoteResService.tmpDownFileList.clear();
        albumService.remoteResService.tmpDownFileList.add(file);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public final boolean canPlayFile(final RemoteFile rf) {
        // Any makeType other than 1 is playable; makeType 1 plays only when
        // DeviceQuirks.isNeverSupported returns true for the device.
        return rf.makeType != 1 || DeviceQuirks.isNeverSupported(curConnectedDev);
    }

    @Override
    public void onItemSelected(int position) {
        super.onItemSelected(position);
        // The selection is read from currentIndex, not position, after the base class has handled
        // the new page.
        updateBottomMenu(curSelectVideo = trackVideos.get(currentIndex));
    }

    @Override
    public View createPlayerView(ViewGroup entity, VideoPagerAdapter videoPagerAdapter, int position) {
        // Inflated without attaching, then inserted at child 0 of the page container;
        // curConnectedDev must be non-null, since its devType is read below.
        PlayViewLayout mPlayViewWithController = (PlayViewLayout) LayoutInflater.from(this).inflate(R.layout.view_common_video_player, entity, false);
        SimplePlayerControllerLayout playerControllerLayout = mPlayViewWithController.findViewById(R.id.player_contoller);
        mPlayViewWithController.setHwDecodeMode(true);
        mPlayViewWithController.setPlayLoop(false);
        mPlayViewWithController.controller = playerControllerLayout;

        if(hwDecodeEnabled) {
            // Player mode 3 is set up only when hardware decoding is enabled; otherwise
            // updatePlayerMode chooses a player when playback starts.
            mPlayViewWithController.initPlayer(3, curConnectedDev);
        }
        playerControllerLayout.setOsdOnShowListener(osdShowListener);
        playerControllerLayout.setRemotePlay(true);
        playerControllerLayout.setPlayerLib(mPlayViewWithController.playerLib);
        playerControllerLayout.setPlayButtonEnabled(canShowPlayButton());
        // The separate play button is supported only on devType 8 devices.
        playerControllerLayout.setSupportShowPlayBtn(curConnectedDev.devType == 8);

        if(!isControllerEnabled()) {
            playerControllerLayout.disableController();
        }
        mPlayViewWithController.setTag(R.id.player_contoller, playerControllerLayout);
        mPlayViewWithController.setPlaybackCover(trackVideos.get(position).remoteUrl,
                getThumbnailPath(position), true);

        entity.addView(mPlayViewWithController, 0);
        return mPlayViewWithController;
    }

    @Override
    public String createSnapshotPath() {
        return GpsPathUtils.getSnapshotPath();
    }

    @Override
    public boolean canShowPlayButton() {
        return OemUtils.canShowPlayButton(curConnectedDev);
    }

    @Override
    public boolean isControllerEnabled() {
        return DeviceQuirks.isNotApiType7(
                curConnectedDev,
                curSelectVideo.remoteUrl);
    }

    public final Integer detectCodecId(String absolutePath) {
        // Probes the file's codec; a positive id is stored on the device and saved, so later
        // updatePlayerMode calls skip the probe. The raw value is returned even when it is not
        // positive.
        int encodec = VideoLib.getInstance().getVideoCodecId(absolutePath);
        LogUtils.i(TAG, "remote play check ret codec:"+encodec);
        if(encodec > 0) {
            curConnectedDev.encodec = encodec;
            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            cameraService.devDao.save(curConnectedDev);
        }
        return encodec;
    }

    public final void onCodecDetected(String absolutePath, Integer encodecId) {
        // Re-runs the player choice with the codec now stored on the device.
        updatePlayerMode(absolutePath);
    }

    @Override
    public void onPlayStart(String filePath) {
        final boolean isSupportGyro = OemUtils.isSupportGyro(curConnectedDev);
        final boolean isSupportGps = FilePathMapper.isSupported(curConnectedDev);
        final boolean isSupportAlg = OemUtils.isSupportAlg();
        final boolean isSupportGpsAssistant = OemUtils.isFuncEnabled(Func.VIP_GPS_ASSISTANT);
        LogUtils.d(TAG, "isSupportGyro:"+isSupportGyro+",isSupportGps:"+isSupportGps
                +",isSupportAlg:"+isSupportAlg+",isSupportGpsAssistant:"+isSupportGpsAssistant);
        if(!isSupportGps && !isSupportGyro && !isSupportAlg && !isSupportGpsAssistant) {
            return;
        }

        // The algorithm file is fetched in the background only when no file exists at the GPS path
        // derived from the video's remote address.
        if(isSupportAlg &&
           !CapacityUtils.isFileExist(
                   GpsPathUtils.getGpsPath(
                           curSelectVideo.remoteUrl))) {
            AsyncTaskRunner.execute(this::downloadAlgorithmFile);
        }

        // The track spans the video's start time to its start time plus its duration.
        final VTrack track = VTrack.newVTrack(curConnectedDev,
                curSelectVideo.remoteUrl,
                curSelectVideo.startTime,
                curSelectVideo.startTime + curSelectVideo.duration);
        // Nothing to fetch when the track or the AR file is already present.
        if((isSupportGps && track.exist()) ||
                (isSupportGyro && FileCache.exists(StorageMgr.USER_AR_PATH, curSelectVideo.remoteUrl))) {
            return;
        }
        new BackgroundTask("onPlayVideo_down_track") {

            @Override
            public void vrun() {
                // Connection is checked again when the task runs, since the device may have
                // dropped after playback started.
                if(curConnectedDev != null && curConnectedDev.isConnected()) {
                    DalterexSDK.getModule(CameraService.class).deviceRouter.downloadTrack(curConnectedDev,
                            curSelectVideo, track);
                }
            }
        }.start();
    }

    @Override
    public void playAt(final int index, final long seekToTime, long delayMillis) {
        // devType 7 plays the device's streamLiveUrl, not a per-file address: the device is told
        // which video index to play, then the stream starts after delayMillis at seekToTime.
        if(curConnectedDev != null && curConnectedDev.devType == 7) {
            final String rtspSrc = curConnectedDev.streamLiveUrl;
            new BackgroundTask("start_playback") {

                private void play(String src, long startMillis) {
                    // Playback is delayed, so the activity may be gone by the time this runs; it
                    // then does nothing.
                    if(isDestroyed()) {
                        return;
                    }
                    updatePlayerLayout(isPortrait());
                    ((AbsPlayView)currentView).play(src, startMillis, null);
                }

                @Override
                public void vrun() {
                    PreviewConfig.startPlayback(curSelectVideo.index);

                    runDelayed(() -> {
                        play(rtspSrc, seekToTime);
                    }, delayMillis);
                }
            }.start();
        } else {
            // Other devices first switch a newly downloaded page to its local address, then use
            // the base player.
            replaceUrlWithLocal(index);
            super.playAt(index, seekToTime, delayMillis);
        }
    }

    @Override
    public void restartPlayback() {
        // With no device or on devType 8 the current state is re-applied on the next run; other
        // devices replay the current page with seek -1 after a 1000 ms delay.
        if(curConnectedDev == null || curConnectedDev.devType == 8) {
            runDelayed(() -> {
                applyPlaybackState();
            }, 0);
        } else {
            playAt(currentIndex, -1, 1000);
        }
    }

    public final void applyPlaybackState() {
        trackFilePath = curSelectVideo == null ? "" : curSelectVideo.name;
        // currentFilePath is taken from the page's current address, so it matches what pathList
        // and the map hold.
        currentFilePath = (String) pathList.get(currentIndex);
        updatePlayerLayout(isPortrait());
        ((AbsPlayView)currentView).controller.showPlaying(true);
    }

    @Override
    public void updatePlayerMode(String filePath) {
        LogUtils.i(TAG, "remote play device codec:"+curConnectedDev.encodec);
        // Unknown codec on a devType 4 device with a preview-restricted file: probe the codec in
        // the background, then come back through onCodecDetected.
        if(curConnectedDev.encodec == VideoLib.AV_CODEC_ID_UNKNOW
                && curConnectedDev.devType == 4
                && DeviceQuirks.isPreviewRestricted(filePath)) {
            AsyncTaskRunner.execute(() -> detectCodecId(filePath),
                    result -> {onCodecDetected(filePath, (Integer) result);});
        } else {
            if(curConnectedDev.devType == 4
                    && !curSelectVideo.isDownloaded()) {
                int videoDownType = curConnectedDev.capacity.videoDownType;
                // videoDownType 1 or 3 always syncs, 0 syncs only with MJPEG, and any other value
                // falls through to the decoder choice; e.g. type 0 with another codec does not
                // sync.
                boolean needSync =
                        (videoDownType == 0 && curConnectedDev.encodec == VideoLib.AV_CODEC_ID_MJPEG)
                                || videoDownType == 3
                                || videoDownType == 1;
                if(needSync) {
                    ((PlayViewLayout)currentView).initPlayer(11, curConnectedDev);
                    ((LiveTexturePlayer)((PlayViewLayout)currentView).playerLib).setPlaybackSource(curConnectedDev, curSelectVideo);
                    ((PlayViewLayout)currentView).controller.setSeekable(false);
                    ((PlayViewLayout)currentView).syncPlayback = true;
                    return;
                }
            }
            boolean useHwDecode = curConnectedDev.encodec == VideoLib.AV_CODEC_ID_MJPEG
                    || DeviceQuirks.isLegacyVideoFormat(filePath)
                    || DeviceQuirks.usesHwDecoder(curConnectedDev);
            PlayViewLayout playTextureView = (PlayViewLayout) currentView;
            // The player is re-created only when the decoder choice differs from hwDecodeEnabled,
            // or when the view is in initMode 3 with playerType 1; otherwise the existing player
            // is kept.
            if(useHwDecode != hwDecodeEnabled || (
                    playTextureView.initMode == 3
                            && playTextureView.playerType == 1)) {
                playTextureView.initPlayer(useHwDecode ? 3 : 4,
                        curConnectedDev);
            }
        }
    }

    @Override
    public void releaseDevice() {
        // devApiType 7 devices are told to stop playback before the base class releases the
        // device.
        if(curConnectedDev != null && curConnectedDev.devApiType == 7) {
            PreviewConfig.stopPlayback();
        }
        super.releaseDevice();
    }

    @Override
    public void onDeleteRequested() {
        final List<RemoteFile> preDelList = new ArrayList<>();
        // The file is found through the current page's address, so pathList and the map must be
        // aligned. The avylet mode shows a separate warning for makeType 1 files.
        final RemoteFile rf = urlToVideoMap.get(pathList.get(currentIndex));
        // rf can be null when the current address has no map entry; the common message is then
        // shown.
        preDelList.add(rf);

        ConfirmDialog dialog = DialogFactory.createConfirmDialog(this,
                rf != null && rf.makeType == 1
                        &&
                        OemUtils.isCurrentAppMode(AppMode.avylet)
                        ? getString(R.string.do_delete_video_file_with_sound)
                        : getString(R.string.do_delete_video_file_common),
                "DO_VIDEO_DLG");
        dialog.setConfirmText(getString(R.string.btn_confirm));
        dialog.setConfirmColor(R.color.black);
        // showConfirmDeleteDlg receives this dialog and closes it before starting the delete.
        dialog.setOnConfirmListener((view)-> {
            showConfirmDeleteDlg(preDelList, dialog);
        });
        dialog.show(this);
    }

    @Override
    public void onClipClicked() {
        VVideo video = (VVideo) trackVideos.get(currentIndex).localFile;
        if(video == null) {
            return;
        }
        // A file reported busy at its local path is not opened in the clip editor; the toast
        // explains why.
        if(FileCheckUtils.isBusy(video.getLocalUrl())) {
            showToast(getString(R.string.temperatory_unavailable_for_op) + ","+ getString(R.string.deleting));
            return;
        }
        stopAllPlayers();
        // Mode 0 clipping uses fixed bounds of 6000 and 60000, the same parameter positions the
        // menu clip fills from ReportInfo.
        ClipLauncher.launch(
                this,
                0,
                video.getLocalUrl(),
                ((long) video.getDuration()) * 1000,
                6000,
                60000);
    }

    /**
     * Runs after DeleteFilesTask has already pruned trackVideos and rebuilt pathList. When nothing is
     * left the page closes. Otherwise the index is clamped to the new end: deleting the last of 3
     * at index 2 moves to 1. That item replays after 50 ms and the play state refreshes after 100
     * ms.
     */
    @Override
    public void removeCurrentItem() {
        showToast(R.string.delete_success);
        pageIndicator.setTotal(trackVideos.size());
        pathAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();

        if(pathList.size() <= 0) {
            finish();
        } else {
            if(currentIndex >= pathList.size()) {
                currentIndex = pathList.size() - 1;
            }
            // The adapters are notified again after the index is clamped and before the pager
            // moves to it.
            pathAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
            fileViewPager.setCurrentItem(currentIndex);
            onItemSelected(currentIndex);
            playAt(currentIndex, -1, 50);
            runDelayed(()-> {
                updateOrientation();
            }, 100);
        }
    }
}
