/*
 * Shows local video and audio files in a swipeable pager and plays the selected one, with actions
 * to share, clip, snapshot, convert to MP4, delete and open a VIP pan view. `loadData` fills two
 * lists kept in step by index: `files` holds the media objects and `pathList` their local paths,
 * and `currentIndex` points into both. Page changes, resume and deletion all route through
 * `playAt`, which posts one delayed task and cancels the earlier one, so `startPlayback` only runs
 * for the latest request. `startPlayback` then lays out the player, picks the player type and
 * starts playback on `currentView`. Orientation changes rebuild the player and map layout through
 * `updateOrientation` and `updatePlayerLayout`.
 */
package com.dalterex.app.ui.activity;

import util.BinaryReader;
import common.ClickUtils;
import common.FileExtUtils;
import common.JsonUtils;
import common.LogUtils;
import common.SleepUtils;

import agreement.AgreementUtil;

import task.BackgroundTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import report.ReportInfo;

import clip.ClipLauncher;

import vip.VipPanHelper;

import convert.VideoConverter;

import check.VideoCheckUtils;

import files.FileTimeUtils;

import context.AppContext;

import helper.DialogFactory;

import dialog.ConfirmDialog;
import dialog.LoadingDialog;

import player.MediaPlayerController;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.SettingsStore;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.ui.activity.abs.AbsFilePagerActivity;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;
import com.dalterex.libs.video.VideoLib;

import helper.CapacityUtils;
import utils.GpsStringChecks;
import helper.MediaUtils;
import utils.TimeFormatter;

import app.dialog.DialogHelper;
import app.dialog.DisplayUtils;
import app.dialog.ShareManager;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import app.oem.OemUtils;

import quirks.DeviceQuirks;

/**
 * Player screen built on the shared file-pager activity; `currentView`, `pathList`,
 * `currentIndex`, `location` and the dialogs come from the base class and are read throughout.
 */
public class LocalVideoPlayerActivity extends AbsFilePagerActivity {
  public static final int KEY_FILTER_VIDEO_REQUEST = 1023;
  /**
   * Message code posted by the conversion watcher thread to `handler`; `handleMessage` writes
   * `arg1` into the loading dialog as a percentage.
   */
  public static final int TO_MP4_PROGRESS = 10001;
  /**
   * Used only by `createSnapshotPath` to build a time-stamped snapshot file name that ends in the
   * zone offset.
   */
  public final SimpleDateFormat snapNameFormat =
      new SimpleDateFormat("yyyy-MMdd-HHmmssZ", Locale.getDefault());
  /**
   * Checked next to `currentFilePath` for an existing track when deciding whether to show the map,
   * and handed to the play view as its track path.
   */
  public String trackFilePath = "";
  /**
   * Set while a snapshot runs so repeated taps don't start a second one; cleared in
   * `onPostExecute` or on early exit.
   */
  public boolean snapshotInProgress = false;
  /**
   * Set once in `onCreate`. It chooses player type 3 for new pages and is compared against the
   * decoder choice in `updatePlayerMode`.
   */
  public boolean hwDecodeEnabled = false;
  public boolean hasPlayButton = false;
  /**
   * Set in `playAt` before the delayed task runs, so layout and player-mode checks see the path
   * that is about to play.
   */
  public String currentFilePath;
  /**
   * Parallel to `pathList`: the entry at index i is the file whose local URL is `pathList[i]`.
   * Every insert or removal must touch both lists.
   */
  public List files;
  /**
   * The one play request still waiting on `handler`; `playAt` removes it before posting a
   * replacement.
   */
  public Runnable pendingPlayTask;
  public VerticalMapView mapView;
  public TextView mapLabel;
  /**
   * When true, `setControlsVisible` also shows or hides the OSD toggle.
   */
  public boolean keepOsdVisible = true;
  /**
   * Bridges the page controller to the activity. OSD show and hide only drive the bars in
   * landscape, and a play request restarts the current index with no delay.
   */
  public SimplePlayerControllerLayout.OsdOnShowListener osdShowListener =
      new SimplePlayerControllerLayout.OsdOnShowListener() {

        @Override
        public void onOsdShow(boolean show) {
          if (isLandscape()) {
            setControlsVisible(show, true);
          }
        }

        @Override
        public void onPlayRequested() {
          playAt(getCurrentPosition(LocalVideoPlayerActivity.this), -1, 0);
        }
      };

  /**
   * Static accessors that let the inner adapter and anonymous tasks reach activity state;
   * `getPathItems` and `getPathList` both return `pathList`.
   */
  public static AlbumService getAlbumService(LocalVideoPlayerActivity activity) {
    return activity.albumService;
  }

  public static int getCurrentPosition(LocalVideoPlayerActivity activity) {
    return activity.currentIndex;
  }

  public static List getPathItems(LocalVideoPlayerActivity activity) {
    return activity.pathList;
  }

  public static PhotoViewPager getFileViewPager(LocalVideoPlayerActivity activity) {
    return activity.fileViewPager;
  }

  public static List getPathList(LocalVideoPlayerActivity activity) {
    return activity.pathList;
  }

  /**
   * Stops every attached play view, not just the current one. With an offscreen limit of 1, up to
   * three pages can be holding a player.
   */
  private void stopAllPlayers() {
    if (fileViewPager != null) {
      int child = fileViewPager.getChildCount();
      for (int i = 0; i < child; i++) {
        View view = fileViewPager.getChildAt(i);
        if (view != null && view instanceof AbsPlayView) {
          ((AbsPlayView) view).stopPlay();
          LogUtils.w(logTag, "stop PlayTextureView :" + i);
        }
      }
    }
  }

  /**
   * Closes the activity if the index is out of range. When called from an activity result
   * (`isConfirmed`), a cancelled system request (`canDelete` false) aborts. Otherwise the file is
   * deleted as type 2, and only on success is the item dropped from the lists.
   */
  private void deleteCurrentFile(boolean canDelete, boolean isConfirmed) {
    if (currentIndex >= pathList.size() || currentIndex < 0) {
      finish();
      return;
    }
    if (isConfirmed && !canDelete) {
      return;
    }
    String currentFile = (String) pathList.get(currentIndex);
    if (fileHelper.deleteFile(currentFile, 2)) {
      removeCurrentItem();
    } else {
      showToast(R.string.lib_file_delete_failed);
    }
  }

  /**
   * Playback is stopped before the VIP check, which runs `onVipPanRequested` when it passes.
   */
  private void requestVipPan() {
    stopAllPlayers();
    DialogHelper.checkVipAndRun(this, Func.VIP_PAN, this::onVipPanRequested);
  }

  private void onDeleteConfirmed(ConfirmDialog d, View v) {
    stopAllPlayers();
    d.dismiss();
    deleteCurrentFile(true, false);
  }

  /**
   * Two app modes must pass an agreement check first. MJPEG files are refused with a toast, and
   * make type 10 is shared as audio, everything else as video.
   */
  @Override
  public void share() {
    if (OemUtils.isCurrentAppMode(AppMode.avylet)) {
      boolean ok =
          AgreementUtil.checkAgreed(this, false, getString(R.string.str_share_invite_clause));
      if (!ok) {
        return;
      }
    }
    if (OemUtils.isCurrentAppMode(AppMode.kycam2)) {
      boolean ok = AgreementUtil.checkAgreementAccepted(this, false);
      if (!ok) {
        return;
      }
    }

    // Indexes `files` by `currentIndex`, relying on `files` staying aligned with `pathList`.
    VBaseFile file = (VBaseFile) files.get(currentIndex);
    if (VideoLib.getInstance().getVideoCodecId(file.getLocalUrl()) == VideoLib.AV_CODEC_ID_MJPEG) {
      showToast(R.string.lib_mp4_ccan_share);
      return;
    }
    boolean isAudio = file.getMakeType() == 10;
    ShareManager.getInstance()
        .share(
            this,
            file.getLocalUrl(),
            isAudio ? ShareManager.SHARE_TYPE_AUDIO : ShareManager.SHARE_TYPE_VIDEO);
  }

  @Override
  public long getFileSize2(int index) {
    return ((VVideo) files.get(index)).getFileSize();
  }

  @Override
  public PagerAdapter createPagerAdapter() {
    // Keeping one page on each side alive means neighbouring players stay inflated, which is why
    // stop and release loop over all children.
    fileViewPager.setOffscreenPageLimit(1);
    return new VideoPagerAdapter();
  }

  @Override
  public String getThumbnailPath(int index) {
    String path = (String) pathList.get(index);
    return fileHelper.getFileThumbnail(path, 2);
  }

  @Override
  public String getDurationText(int index) {
    // Stored duration is in seconds and is scaled to milliseconds for the formatter; 75 s becomes
    // 75000 ms.
    return TimeFormatter.formatDuration(((VVideo) files.get(index)).getDuration() * 1000L);
  }

  @Override
  public void initViews() {
    super.initViews();
    mapView = findViewById(R.id.map_view);
    mapLabel = findViewById(R.id.map_view_label);
    topBar.setVisibility(View.GONE);
    leftButton.setVisibility(View.VISIBLE);
    rightButton.setVisibility(View.VISIBLE);
    snapshotButton.setVisibility(View.VISIBLE);
    // The play button is offered only when the device quirk allows it and `location` is 0;
    // `updateControlVisibility` later hides it per file.
    hasPlayButton = DeviceQuirks.isAlwaysSupported() && location == 0;
    playButton.setVisibility(hasPlayButton ? View.VISIBLE : View.GONE);
    footerBar.setVisibility(View.GONE);
    clipButton.setVisibility(View.VISIBLE);
    clipButton.setOnClickListener(this);
    snapshotButton.setOnClickListener(this);
  }

  @Override
  public void handleMessage(Message msg) {
    // Only the conversion progress message is handled; it is ignored once the dialog has been
    // dismissed and cleared.
    if (msg.what == TO_MP4_PROGRESS) {
      if (progressDialog != null) {
        ((LoadingDialog) progressDialog).setProgressText(
            MessageFormat.format(getString(R.string.lib_video_convert_mp4_progress), msg.arg1));
      }
    }
  }

  /**
   * Stops every player in the pager, then schedules the newly selected page after 50 ms. Nothing
   * happens until the adapter has set a primary item.
   */
  @Override
  public void onPageSelected(int position) {
    LogUtils.w(logTag, "page selected:" + position);
    if (currentView == null) {
      return;
    }
    int child2 = fileViewPager.getChildCount();
    LogUtils.w(logTag, "fileViewPager count:" + child2);
    for (int i = 0; i < child2; i++) {
      View childView = fileViewPager.getChildAt(i);
      if (childView instanceof AbsPlayView) {
        LogUtils.w(logTag, "stop player:" + i);
        AbsPlayView playView = (AbsPlayView) childView;
        playView.stopPlay();
      }
    }
    restartPlayback();
  }

  @Override
  public void loadData() {
    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    // The `from` value chooses which album list to show; any other value reads the serialized
    // `filelist` extra.
    int from = bundle.getInt("from", 0);
    AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
    Objects.requireNonNull(albumService);
    if (from == 1) {
      files = albumService.localResService.getDbNormalVideos();
    } else if (from == 2) {
      files = albumService.localResService.getDbAllWarn();
    } else if (from == 4) {
      files = albumService.localResService.pipVideoFiles;
    } else if (from == 5) { // 获取录音类型
      files = albumService.localResService.getDbAudio();
    } else {
      files = (List) bundle.getSerializable("filelist");
    }
    // Both the starting and current index come from `img_pos` (default 0) and are not
    // range-checked here.
    initialIndex = currentIndex = bundle.getInt("img_pos", 0);
    // Paths are copied in list order so `pathList[i]` always matches `files[i]`.
    pathList = new ArrayList<>(files.size());
    for (VBaseFile file : (List<VBaseFile>) files) {
      pathList.add(file.getLocalUrl());
    }
    LogUtils.w(logTag, "prepare data:" + files.size());
  }

  @Override
  public void onItemSelected(int index) {
    super.onItemSelected(index);
    updateControlVisibility();
  }

  /**
   * The map shows only when a track exists for the current file or track path and the OEM config
   * is local-playback-only. In portrait the pager is screen-wide at 16:9 (1080 px wide gives 607
   * px high) and the map moves below the dashboard. In landscape the map sits beside it only in
   * side-map mode.
   */
  public void updatePlayerLayout(boolean isProtrait) {
    LogUtils.w(logTag, "_updatePlayerLayout , isProtrait:" + isProtrait);
    fileViewPager.setScrollEnable(true);
    boolean hasMap =
        (new VTrack(currentFilePath).exist() || new VTrack(trackFilePath).exist())
            && OemUtils.isLocalPlaybackOnly();
    if (mapView != null) {
      mapView.setVisibility(hasMap ? View.VISIBLE : View.GONE);
      mapLabel.setVisibility(hasMap ? View.VISIBLE : View.GONE);
    }

    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) fileViewPager.getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    if (isProtrait) {
      params.width = displayMetrics.widthPixels;
      params.height = params.width * 9 / 16;
      params.topMargin = getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
      fileViewPager.setLayoutParams(params);
      if (hasMap) {
        RelativeLayout.LayoutParams mapParams =
            (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        mapParams.removeRule(RelativeLayout.RIGHT_OF);
        mapParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        mapParams.addRule(RelativeLayout.BELOW, R.id.dashboard_layout);
        mapParams.height = DisplayUtils.dp2px(this, 280f);
        mapParams.bottomMargin = DisplayUtils.dp2px(this, 10f);
        mapParams.topMargin = DisplayUtils.dp2px(this, 10f);
        mapParams.leftMargin = DisplayUtils.dp2px(this, 10f);
        mapParams.rightMargin = DisplayUtils.dp2px(this, 10f);
        mapView.setLayoutParams(mapParams);
      }
    } else {
      if (hasMap && OemUtils.isSideMapMode()) {
        // The video takes half of the longer screen edge, so 2340×1080 gives a width of 1170 px
        // with the map filling the rest.
        params.width =
            Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2;
        RelativeLayout.LayoutParams mapParams =
            (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        mapParams.removeRule(RelativeLayout.BELOW);
        mapParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mapParams.addRule(RelativeLayout.RIGHT_OF, R.id.dashboard_layout);
        mapParams.bottomMargin = mapParams.topMargin = mapParams.leftMargin = mapParams.rightMargin =
            0;
        mapParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mapView.setLayoutParams(mapParams);
      } else {
        mapView.setVisibility(View.GONE);
        mapLabel.setVisibility(View.GONE);
      }
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      params.topMargin = 0;
      fileViewPager.setLayoutParams(params);
    }
    // Passes the new orientation and screen size to the current player so it can resize its
    // surface.
    if (currentView != null) {
      AbsPlayView playView = (AbsPlayView) currentView;
      playView.updateLayout(isProtrait, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
  }

  /**
   * Snapshots the current player's frame to `path` on a background task. The success toast and
   * album registration run back on the UI thread.
   */
  public void saveSnapshot(String path) {
    if (snapshotInProgress) {
      return;
    }
    snapshotInProgress = true;
    if (currentView == null || !(currentView instanceof AbsPlayView)) {
      snapshotInProgress = false;
      return;
    }
    MediaPlayerController player = ((AbsPlayView) currentView).playerLib;
    final String path2 = path;
    new BackgroundTask<Void, Boolean>() {

      @Override
      public Boolean doInBackground(Void data) {
        return player.takeSnapshot(path2);
      }

      @Override
      public void onPostExecute(Boolean result) {
        if (result) {
          showToast(R.string.lib_snapshot_success);
          getAlbumService(LocalVideoPlayerActivity.this).localResService.newFileSave(path2);
        } else {
          showToast(R.string.lib_snapshot_fail);
        }
        snapshotInProgress = false;
      }
    }.execute();
  }

  /**
   * Files whose name ends in `mp4` are refused. MJPEG sources first show a confirm dialog with a
   * time estimate; any other codec converts straight away.
   */
  public void onConvertClicked() {
    VVideo video = (VVideo) files.get(currentIndex);
    if (video.getLocalUrl().toLowerCase(Locale.ENGLISH).endsWith("mp4")) {
      showToast(R.string.str_not_support);
      return;
    }
    if (VideoLib.getInstance().getVideoCodecId(video.getLocalUrl())
        == VideoLib.AV_CODEC_ID_MJPEG) {
      // Falls back to probing the file (milliseconds converted to seconds) when the stored
      // duration is missing. If that also fails, 60 s is assumed for the estimate and not stored.
      long fm_size = video.getDuration();
      if (fm_size <= 0) {
        fm_size = MediaUtils.getDurationMs(video.getLocalUrl()) / 1000L;
      }
      if (fm_size <= 0) {
        fm_size = 60;
      } else {
        video.setDuration(fm_size);
      }
      // Rough conversion time estimate shown in the confirm dialog
      int minutes = (int) (fm_size * 120L / 15L / 60L);
      // The estimate is duration × 120 / 15 / 60 with integer truncation, so 60 s shows 8 minutes
      // and 300 s shows 40.
      final ConfirmDialog dialog =
          DialogFactory
              .createConfirmDialog(this, String.format(getString(R.string.dlg_times),
                  "" + minutes), "DO_VIDEO_DLG");
      dialog.setConfirmText(getString(R.string.lib_to_mp4));
      dialog.setConfirmColor(R.color.green);
      dialog.setOnConfirmListener(
          v -> onConvertConfirmed(dialog, video, v));
      dialog.show(this);
    } else {
      convertToMp4(video);
    }
  }

  /**
   * Shows a progress dialog after 900 ms and stops playback. It converts into a temporary file
   * while a watcher thread reports progress by comparing the temporary file's growth with an
   * expected size.
   */
  public final void convertToMp4(VVideo video) {
    LoadingDialog loadingDialog =
        LoadingDialog.create(this, getString(R.string.lib_convert_progress_label), Boolean.TRUE);
    progressDialog = loadingDialog;
    loadingDialog.enableProgress();
    progressDialog.showDelayed(this, 900);
    stopAllPlayers();
    // Expected size of the converted file, used to estimate progress
    final long size = (long) (new File(video.getLocalUrl()).length() * 0.66);
    // A one-element array gives the conversion task and the watcher thread a shared stop flag that
    // a lambda can still capture as final.
    final boolean[] stop = new boolean[] {
        false
    };
    new BackgroundTask<Void, Integer>() {

      String newPath;

      @Override
      public Integer doInBackground(Void data) {
        // Output goes to `*.mp4_tmp.mp4` first and is renamed to `*.mp4` only on success, so a
        // failed run never leaves a file at the final name.
        String filePath = FileTimeUtils.buildOutputPath(
            video.getLocalUrl(), video.getDuration());
        newPath = FileExtUtils.stripExtension(filePath) + ".mp4";
        String tmpPath = FileExtUtils.stripExtension(filePath) + ".mp4_tmp.mp4";
        final File file = new File(tmpPath);
        new Thread(new Runnable() {
          @Override
          public void run() {
            // Polls every 200 ms until the temp file comes within 1000 bytes of the estimate. A
            // 30,000,000-byte source gives a 19,800,000 estimate, so 9,900,000 bytes written
            // reports 50. The final 100 is sent only if conversion has not already stopped the
            // watcher.
            while (!stop[0] && file.length() < size - 1000) {
              int progress = (int) ((file.length() * 100) / size);
              Message msg = Message.obtain();
              msg.what = TO_MP4_PROGRESS;
              msg.arg1 = progress;
              handler.sendMessage(msg);
              SleepUtils.sleep(200);
            }
            if (!stop[0]) {
              Message msg = Message.obtain();
              msg.what = TO_MP4_PROGRESS;
              msg.arg1 = 100;
              handler.sendMessage(msg);
            }
          }
        }, "conver_tomp4_video").start();
        // A result of 0 means success: the temp file is renamed and registered with the album. Any
        // other result deletes the partial temp file.
        int reuslt = VideoConverter.toMp4(video.getLocalUrl(), tmpPath);
        stop[0] = true;
        if (reuslt == 0) {
          file.renameTo(new File(newPath));
          AlbumService albums = (AlbumService) DalterexSDK.getModule("module_album");
          albums.localResService.newFileSave(newPath);
        } else if (file.exists()) {
          file.delete();
        }
        return reuslt;
      }

      @Override
      public void onPostExecute(Integer result) {
        // Skips all UI work if the activity is already gone. On success the screen closes.
        if (isDestroyed() || isFinishing()) {
          return;
        }
        progressDialog.dismiss();
        progressDialog = null;
        if (result == 0) {
          showToast(R.string.lib_video_convert_ok);
          finish();
        } else {
          showToast(R.string.lib_video_convert_failed);
        }
      }
    }.execute();
  }

  /**
   * Builds one pager page: a play view with hardware decode mode and no looping, linked to its own
   * controller, with the file's thumbnail as cover. It is added at child index 0, and the
   * controller is also kept in the view's tag.
   */
  public View createPlayerView(ViewGroup container, VideoPagerAdapter adapter, int position) {
    LayoutInflater inflater = LayoutInflater.from(this);
    PlayViewLayout playView =
        (PlayViewLayout) inflater.inflate(R.layout.local_media_player_view, container, false);
    playView.setHwDecodeMode(true);
    playView.setPlayLoop(false);
    SimplePlayerControllerLayout controlView =
        playView.findViewById(R.id.rt_play_controller);
    playView.controller = controlView;
    playView.switchPlayer(hwDecodeEnabled ? 3 : 4, null);
    controlView.setOsdOnShowListener(osdShowListener);
    controlView.setRemotePlay(false);
    controlView.setPlayerLib(playView.playerLib);
    controlView.setPlayButtonEnabled(canShowPlayButton());
    controlView.setSupportShowPlayBtn(false);
    if (!isControllerEnabled()) {
      controlView.disableController();
    }
    playView.setPlaybackCover(((VVideo) files.get(position)).getLocalUrl(),
        getThumbnailPath(position), false);
    playView.setTag(R.id.rt_play_controller, controlView);
    container.addView(playView, 0);
    return playView;
  }

  /**
   * Builds the snapshot path as the user image directory, the formatted current time, and
   * `_snap.jpg`.
   */
  public String createSnapshotPath() {
    return StorageMgr.USER_IMG_PATH + snapNameFormat.format(System.currentTimeMillis())
        + "_snap.jpg";
  }

  /**
   * Hooks that subclasses can override; here the play button is hidden in one app mode and the
   * controller is always enabled.
   */
  public boolean canShowPlayButton() {
    return !OemUtils.isCurrentAppMode(AppMode.veecar);
  }

  public boolean isControllerEnabled() {
    return true;
  }

  public final void onConvertConfirmed(ConfirmDialog d, VVideo video, View v) {
    d.dismiss();
    convertToMp4(video);
  }

  /** 切换横竖屏 */
  public void onActionOrientationSwitch(View view) {
    if (isLandscape()) {
      setPortrait();
    } else {
      setLandscape();
    }
  }

  /**
   * Request code 13666 matches the one `onDeleteRequested` passes to the system delete request;
   * any result other than cancel goes ahead with the delete.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 13666) {
      deleteCurrentFile(resultCode != RESULT_CANCELED, true);
    }
  }

  /**
   * In landscape, back returns to portrait instead of leaving the screen.
   */
  @Override
  public void onBackPressed() {
    if (isLandscape()) {
      onActionOrientationSwitch(null);
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      // The left button launches a clip of type 2 only when `location` is 0. Its length limits
      // come from report info stored as JSON, with a default `ReportInfo` when none is saved.
      case R.id.bt_left:
        if (location != 0) {
          return;
        }
        VVideo file = (VVideo) files.get(currentIndex);
        ReportInfo reportInfo = (ReportInfo) JsonUtils
                     .fromJson(ReportInfo.class, (String) SettingsStore.get("reportFileInfo_tagstring", ""));
        if (reportInfo == null) {
          reportInfo = new ReportInfo();
        }
        ClipLauncher.launch(this, 2,
            file.getLocalUrl(), 1000L * file.getDuration(), reportInfo.minDuration,
            reportInfo.maxDuration);
        break;
      // Both the snapshot and right buttons take a snapshot.
      case R.id.bt_snapshot:
      case R.id.bt_right:
        saveSnapshot(createSnapshotPath());
        break;
      case R.id.bt_convert:
        onConvertClicked();
        break;
      case R.id.bt_vip_pan:
        requestVipPan();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateOrientation();
  }

  /**
   * Sizes the pager for portrait before the first layout, reads the decoder mode, and registers
   * for album events; `onDestroy` unregisters.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayUtils.setupWindow(this);
    updateLayoutSize(true);
    hwDecodeEnabled = DeviceQuirks.isStickDeviceMode();
    EventBus.getDefault().register(this);
  }

  /**
   * Releases every player still in the pager and nulls the pager, so later null checks in
   * `stopAllPlayers` and `updateLayoutSize` skip their work.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (fileViewPager != null) {
      fileViewPager.destroyDrawingCache();
      int child = fileViewPager.getChildCount();
      for (int i = 0; i < child; i++) {
        View childView = fileViewPager.getChildAt(i);
        if (childView instanceof AbsPlayView) {
          ((AbsPlayView) childView).release();
          LogUtils.w(logTag, "destory PlayTextureView :" + i);
        }
      }
      fileViewPager.removeAllViews();
      fileViewPager = null;
    }
  }

  @Override
  public void onPause() {
    // Clears `skipResume` before the base pause, so the next resume replays unless `skipResume` is
    // set again in between.
    skipResume = false;
    super.onPause();
  }

  /**
   * Ignored once the activity is finishing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveAlbumMsg(AlbumEBusMsg msg) {
    LogUtils.w(logTag, "[[eventBus]], new msg received:" + msg.msgId);
    if (isFinishing() || isDestroyed()) {
      return;
    }
    // For message id 197637 the new file is inserted at the front of both lists and the pager
    // jumps to it, which keeps the index alignment intact.
    if (msg.msgId == 197637) {
      VBaseFile file = (VBaseFile) msg.param;
      pathList.add(0, file.getLocalUrl());
      files.add(0, (VVideo) file);
      pageIndicator.setTotal(files.size());
      pathAdapter.notifyDataSetChanged();
      listAdapter.notifyDataSetChanged();
      currentIndex = 0;
      fileViewPager.setCurrentItem(0);
    }
  }

  /**
   * After resume, playback restarts after 200 ms. When `location` is 0 a file that has vanished is
   * removed instead, and `removeCurrentItem` then plays its neighbour.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (skipResume) {
      skipResume = false;
      return;
    }
    if (location == 0) {
      String currentFile = (String) pathList.get(currentIndex);
      if (new File(currentFile).exists()) {
        playAt(currentIndex, -1, 200);
      } else {
        removeCurrentItem();
      }
    } else {
      playAt(currentIndex, -1, 200);
    }
  }

  /**
   * Opens the VIP pan view with just the current file.
   */
  public final void onVipPanRequested() {
    List<VBaseFile> dfs = new ArrayList<>();
    dfs.add((VBaseFile) files.get(currentIndex));
    VipPanHelper.open(this, dfs);
  }

  /**
   * Runs from the posted play task and does nothing once the activity is destroyed. Layout and
   * player mode are set before `play`, because `updatePlayerMode` may switch the player that then
   * receives the path.
   */
  public final void startPlayback(String path, long seekTime) {
    if (isDestroyed()) {
      return;
    }
    onPlayStart(path);
    updatePlayerLayout(isPortrait());
    updatePlayerMode(currentFilePath);
    AbsPlayView playView = (AbsPlayView) currentView;
    playView.trackPath = trackFilePath;
    playView.play(path, seekTime, null);
  }

  /**
   * Empty hook that subclasses can use to react before each playback starts.
   */
  public void onPlayStart(String filePath) {}

  /**
   * Records the path at once, then cancels any earlier pending task and posts a new one. During
   * fast swipes only the last request plays; every caller here passes -1 as `seekTime`.
   */
  public void playAt(int index, long seekTime, long delayMs) {
    String path = currentFilePath = (String) pathList.get(index);
    if (pendingPlayTask != null) {
      handler.removeCallbacks(pendingPlayTask);
    }
    pendingPlayTask =
        () -> {
          startPlayback(path, seekTime);
        };
    postPlayTask(pendingPlayTask, delayMs);
  }

  public void restartPlayback() {
    playAt(currentIndex, -1, 50);
  }

  /**
   * With `animate` true the bars follow `visible`. With false it applies the fixed portrait
   * arrangement: header shown, footer hidden, OSD toggle hidden.
   */
  public void setControlsVisible(boolean visible, boolean animate) {
    if (animate) {
      setBarsVisible(visible);
      headerBar.setVisibility(visible ? View.VISIBLE : View.GONE);
      footerBar.setVisibility(visible ? View.VISIBLE : View.GONE);
      if (keepOsdVisible) {
        osdToggle.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    } else {
      setBarsVisible(true);
      headerBar.setVisibility(View.VISIBLE);
      if (keepOsdVisible) {
        osdToggle.setVisibility(View.GONE);
      }
      footerBar.setVisibility(View.GONE);
    }
  }

  /**
   * Only when `location` is 0. The play button is hidden for files ending in `mp4` or detected as
   * MP4. Make type 10 hides the snapshot, clip and left actions, and share follows the app config.
   */
  public void updateControlVisibility() {
    if (location == 0) {
      VVideo file = (VVideo) files.get(currentIndex);
      if (hasPlayButton) {
        if (file.getLocalUrl().toLowerCase(Locale.ENGLISH).endsWith("mp4")
            || FileExtUtils.isMp4Format(file.getLocalUrl())) {
          playButton.setVisibility(View.GONE);
        } else {
          playButton.setVisibility(View.VISIBLE);
        }
      }
      boolean isAudio = file.getMakeType() == 10;
      ClickUtils.setVisible(!isAudio, snapshotButton, clipButton);
      ClickUtils.setVisible(!isAudio && canShowSecondaryAction(), leftButton, leftLabel);
      ClickUtils.setVisible(AppContext.getInstance().config.features.isShareEnabled(), shareButton);
    }
  }

  /**
   * Applies the status bar, colours, icons and control visibility for the current orientation,
   * then rebuilds the player and map layout.
   */
  public void updateOrientation() {
    boolean portrait = isPortrait();
    LogUtils.w(logTag, "updateOrientation, isPortrait:" + portrait);
    updateStatusBar(0,
        !GpsStringChecks.isBlank(getString(R.string.lib_status_no_harddisk)) && portrait);
    if (portrait) {
      setControlsVisible(true, false);
      portraitPanel.setVisibility(View.VISIBLE);
      titleText.setTextColor(getColor(R.color.color_212b36));
      orientationIcon.setImageResource(R.drawable.ic_media_fullscreen);
      rootBackground.setBackgroundResource(R.drawable.bg_media_player_portrait);
      findViewById(R.id.media_player_title_layout).setBackgroundResource(0);
    } else {
      setControlsVisible(false, true);
      portraitPanel.setVisibility(View.GONE);
      titleText.setTextColor(getColor(R.color.color_ffffff));
      orientationIcon.setImageResource(R.drawable.ic_media_exit_fullscreen);
      rootBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
      findViewById(R.id.media_player_title_layout)
          .setBackgroundResource(R.drawable.shape_media_fullscreen_top_bg);
    }
    ClickUtils.setVisible(canShowPlayBar() && portrait, extraView);
    updatePlayerLayout(portrait);
  }

  /**
   * Forces the decoder choice when the file is a legacy format, the device is in stick mode, or
   * the codec is MJPEG. It switches the current page to type 3 or 4 when that choice differs from
   * `hwDecodeEnabled`, or when the view is type 3 with media type 1.
   */
  public void updatePlayerMode(String path) {
    if (location == 0) {
      boolean forceSoftware = DeviceQuirks.isLegacyVideoFormat(path)
          || DeviceQuirks.isStickDeviceMode()
          || VideoLib.getInstance().getVideoCodecId(path)
              == VideoLib.AV_CODEC_ID_MJPEG;
      PlayViewLayout playView = (PlayViewLayout) currentView;
      if (forceSoftware != hwDecodeEnabled
          || (playView.playerType == 3 && playView.mediaType == 1)) {
        playView.switchPlayer(forceSoftware ? 3 : 4, null);
      }
    }
  }

  /**
   * The confirm dialog shows when no system delete request is needed, or when one is needed but
   * `requestDelete` returns false. If it returns true, the outcome arrives through
   * `onActivityResult` instead.
   */
  @Override
  public void onDeleteRequested() {
    if (currentIndex >= pathList.size() || currentIndex < 0) {
      showToast(R.string.bv_call_parameter_error);
      return;
    }
    if (BinaryReader.needsDeleteRequest() && !CapacityUtils
        .requestDelete(this, 13_666, (String) pathList.get(currentIndex), 2)
        || !BinaryReader.needsDeleteRequest()) {
      ConfirmDialog dialog =
          DialogFactory
              .createConfirmDialog(this, getString(R.string.lib_confirm_delete), "DO_VIDEO_DLG");
      dialog.setConfirmText(getString(R.string.lib_confirm));
      dialog.setConfirmColor(R.color.green);
      dialog.setOnConfirmListener(
          v -> onDeleteConfirmed(dialog, v));
      dialog.show(this);
    }
  }

  /**
   * Sizes the pager at 16:9 of the screen width. In landscape, except in two app modes, it is
   * centred vertically and raised by 45 dp: at 1080×2340 and density 3 the height is 607 and the
   * top margin is 1170 − 135 − 303 = 732.
   */
  public void updateLayoutSize(boolean isProtrait) {
    if (fileViewPager == null) {
      return;
    }
    RelativeLayout.LayoutParams playerParams =
        (RelativeLayout.LayoutParams) fileViewPager.getLayoutParams();
    int screenWidth = displayMetrics.widthPixels;
    playerParams.width = screenWidth;
    playerParams.height = screenWidth * 9 / 16;
    if (!isProtrait
        && DalterexSDK.appMode != AppMode.papago
        && DalterexSDK.appMode != AppMode.gosafe) {
      int screenHeight = Math.max(screenWidth, displayMetrics.heightPixels);
      playerParams.topMargin =
          screenHeight / 2 - DisplayUtils.dp2px(this, 45f) - playerParams.height / 2;
    } else {
      playerParams.topMargin =
          (int) (getResources().getDimension(R.dimen.navigation_bar_height));
    }
    fileViewPager.setLayoutParams(playerParams);
  }

  /**
   * Refuses unsupported files, applies the same agreement gates as `share`, stops playback, and
   * launches a clip of type 0 limited to 6 to 60 seconds.
   */
  @Override
  public void onClipClicked() {
    VVideo item = (VVideo) files.get(currentIndex);
    if (VideoCheckUtils.isUnsupported(item.getLocalUrl())) {
      showToast(
          getString(R.string.not_support_error)
              + ","
              + getString(R.string.lib_convert_progress_label));
      return;
    }
    if (OemUtils.isCurrentAppMode(AppMode.avylet)) {
      boolean ok =
          AgreementUtil.checkAgreed(this, false, getString(R.string.str_share_invite_clause));
      if (!ok) {
        return;
      }
    }
    if (OemUtils.isCurrentAppMode(AppMode.kycam2)) {
      boolean ok = AgreementUtil.checkAgreementAccepted(this, false);
      if (!ok) {
        return;
      }
    }
    stopAllPlayers();
    ClipLauncher
        .launch(this, 0, item.getLocalUrl(), item.getDuration() * 1000L,
            6000, 60000);
  }

  /**
   * Drops the current entry from both lists and closes the screen when none remain. Otherwise it
   * clamps the index (deleting index 4 of 5 leaves index 3), reselects that page, and plays it
   * after 50 ms.
   */
  public void removeCurrentItem() {
    showToast(R.string.lib_file_deleted);
    pathList.remove(currentIndex);
    files.remove(currentIndex);
    pageIndicator.setTotal(files.size());
    pathAdapter.notifyDataSetChanged();
    listAdapter.notifyDataSetChanged();
    if (pathList.isEmpty()) {
      finish();
    } else {
      if (currentIndex >= pathList.size()) {
        currentIndex = pathList.size() - 1;
      }
      pathAdapter.notifyDataSetChanged();
      listAdapter.notifyDataSetChanged();
      fileViewPager.setCurrentItem(currentIndex);
      onItemSelected(currentIndex);
      playAt(currentIndex, -1, 50);
    }
  }

  /**
   * Each page is a freshly created player view, and it is released when the pager destroys it.
   */
  public class VideoPagerAdapter extends PagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Releases the player's resources before the view leaves the container.
      if (object instanceof AbsPlayView) {
        ((AbsPlayView) object).release();
      }
      container.removeView((View) object);
      LogUtils.w(logTag, "destory item :" + position);
    }

    @Override
    public void finishUpdate(View container) {}

    @Override
    public int getCount() {
      // The page count comes from `pathList`, or 0 before `loadData` has filled it.
      return getPathList(LocalVideoPlayerActivity.this) == null
          ? 0
          : getPathItems(LocalVideoPlayerActivity.this).size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      LogUtils.w(logTag, "instantiate item :" + position);
      return createPlayerView(container, this, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable container, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
      return null;
    }

    /**
     * Stores the primary page in `currentView`, which playback, snapshot and layout code cast to
     * player view types, and re-enables scrolling when the page changes.
     */
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
      if (currentView != object) {
        getFileViewPager(LocalVideoPlayerActivity.this).setScrollEnable(true);
      }
      currentView = (View) object;
    }

    /**
     * Reporting every item as changed makes `notifyDataSetChanged` rebuild all pages, so inserts
     * and removals never leave a page showing the wrong file.
     */
    @Override
    public int getItemPosition(Object object) {
      return PagerAdapter.POSITION_NONE;
    }
  }
}
