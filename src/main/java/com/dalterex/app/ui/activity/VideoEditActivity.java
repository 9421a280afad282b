/*
 * Edits one local video before it is saved to the album: the user trims a time range, previews it
 * in a loop, and can add background music, mute the original sound, change the speed, lay a data
 * template with effects over the picture, and add a picture-in-picture of a second video or of a
 * recorded map track. onCreate runs parseIntent, initViews, bindListeners and initPlayer in that
 * order. Thumbnails are made on FrameExtractThread and reach the strip through the handler. The
 * scroll and range listeners keep leftProgress, rightProgress and scrollPos in milliseconds, and
 * the PlayNext and UpdateProgress messages loop the preview and move the indicator. The side
 * panels change pending state that confirmEdit commits or cancelEdit reverts. The done button
 * leads through startExport and doExport to exportWithMap or exportVideo, whose background task
 * builds the output step by step in the temp directory.
 */
package com.dalterex.app.ui.activity;

import com.dalterex.app.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import context.AppContext;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.map.MapView;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.VideoEditIntentInfo;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.app.core.modules.skin.model.RspLinks;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.PlayViewSimpleLayout;
import com.dalterex.app.ui.widget.seekbar.RangeSeekBar;
import com.dalterex.app.widget.pop.PipPositionSelectPopup;
import com.dalterex.base.fw.gpstpl.DataTplViewLayout;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.dalterex.base.widget.MarqueeTextView;
import com.dalterex.base.widget.player.PlaySpeedView;
import com.dalterex.base.widget.progress.RoundProgressBar;
import com.dalterex.libs.player.BgmPlayer;
import com.dalterex.libs.video.VideoLib;
import com.xiaojinzi.component.anno.RouterAnno;

import utils.ImageUtils;
import utils.TimeFormatter;

import decoration.SpacingDecoration;

import devicestrings.DeviceStringHelper;

import dialog.ConfirmDialog;
import dialogs.TechProgressDialog;

import files.FileTimeUtils;

import app.dialog.CallbackFactory;
import app.dialog.DialogHelper;
import app.dialog.DisplayUtils;
import helpers.TextHelper;
import helpers.WeakHandler;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import listeners.TemplateListener;

import media.CodecUtils;
import quirks.FilePathMapper;

import player.MediaPlayerController;

import navigation.ExportNavigator;

import app.oem.OemUtils;

import layout.LayoutMode;

import task.BackgroundTask;

import templatemodel.EffectItem;
import templatemodel.TemplateItem;

import templates.TemplateManager;

import toast.ToastUtils;

import app.track.TraceAnimationHelper;
import app.track.TrackRecordVideoHelper;

import helper.DialogFactory;
import uikit.EffectRegistry;
import helper.ImageLoader;

import common.ClickUtils;
import common.FileExtUtils;
import utils.IoUtils;
import common.LogUtils;
import utils.ScreenUtils;
import common.StringUtils;

import videoproc.FrameCallback;
import videoproc.VideoProcessor;

import app.dialog.LinkOpener;

/**
 * Reached through the router at host app, path local_video_edit. Callers pass a
 * VideoEditIntentInfo parcelable under the extra_data key, which parseIntent reads.
 */
@RouterAnno(host = "app", path = "local_video_edit")
public class VideoEditActivity extends AbsActionbarActivity implements View.OnClickListener {

    private static final String TAG = "VideoEditActivity";

    // handler 消息类型
    private static final int PlayNext = 1;
    /**
     * FrameExtracted carries a ThumbData in obj. The three template download messages carry the
     * template id in obj, and TemplateDownloadProgress also carries the percentage in arg1.
     * ExportingProgress carries the percentage in arg1.
     */
    private static final int FrameExtracted = 2;
    private static final int UpdateProgress = 3;
    private static final int ResetCurrentTimeColor = 4;
    private static final int ExportingProgress = 5;
    private static final int TemplateDownloadProgress = 6;
    private static final int TemplateDownloadSuccess = 7;
    private static final int TemplateDownloadFailed = 8;

    /**
     * Crop bounds in milliseconds, 60000 and 6000. The static minCropDuration and maxCropDuration
     * start from them, and parseIntent overwrites those two with the intent's values.
     */
    public static final int MAX_CROP_DURATION_FIX = 60000;
    public static final int MIN_CROP_DURATION_FIX = 6000;

    // 默认最小剪切时间，可通过 intent 重新设定
    public static int minCropDuration = MIN_CROP_DURATION_FIX;
    // 默认最大剪切时间，可通过 intent 重新设定
    public static int maxCropDuration = MAX_CROP_DURATION_FIX;

    /**
     * Pixel sizes that initPlayer converts from dp. They are static, so all instances share the
     * last values set. sideMargin plus horizontalPadding is the gap before the first thumbnail and
     * is the zero point for the scroll and indicator math.
     */
    public static int sideMargin;
    public static int frameHeight;
    public static int horizontalPadding;
    public static int verticalPadding;

    public TextView totalTimeText;
    public ViewGroup frameContainer;
    public RecyclerView frameList;
    public ImageView progressIndicator;
    public TemplateAdapter templateAdapter;
    public ViewGroup rangeContainer;
    public TemplateItem selectedTemplate;
    public RangeSeekBar rangeSeekBar;
    /**
     * Template index last committed by confirmEdit. When the template panel is open, cancelEdit
     * re-selects it if selectedTemplateIndex has moved away from it.
     */
    public int lastTemplateIndex;
    public ViewGroup editPanel;
    public int selectedTemplateIndex;
    public ViewGroup actionLayout;
    public EffectAdapter effectAdapter;
    public ViewGroup cropPanel;
    public TemplateManager templateManager;
    public ViewGroup musicEntry;
    public TemplateManager.DownloadListener downloadListener;
    public ViewGroup speedEntry;
    // 剪切开始时间，单位 ms
    public long leftProgress;
    public TextView doneButton;
    // 剪切结束时间，单位 ms
    public long rightProgress;
    public ImageView musicIcon;
    // ms/px
    public float msPerPx;
    public MarqueeTextView musicName;
    // px/ms
    public float pxPerMs;
    public TextView speedText;
    // 剪切时长，单位 ms
    public long cropDuration;
    public ViewGroup subPanel;
    // 缩略图列表滚动对应的时间偏移，单位 ms
    public long scrollPos;
    public ImageView cancelButton;
    /**
     * Scroll offset at the last onScrolled call that was acted on. A move smaller than touchSlop
     * returns early without updating it, so small moves add up until they pass the slop.
     */
    public int lastScrollX;
    public TextView panelTitle;
    /**
     * True when the dragged thumb is the one on the visual left, which is MIN normally and MAX in
     * RTL. Drag seeks then go to leftProgress, and otherwise to rightProgress.
     */
    public boolean leftThumbPressed;
    public ImageView confirmButton;
    /**
     * When set, the next drag posts ResetCurrentTimeColor to put the current-time label back to
     * its normal color and then clears the flag.
     */
    public boolean currentTimeHighlighted;
    public View musicPanel;
    public PlaySpeedView speedView;
    public View templatePanel;
    public RecyclerView templateList;
    /**
     * Picture-in-picture layout chosen in the popup, or position 0 after the close button.
     * doExport treats null the same as a non-zero map layout when deciding whether to record the
     * map.
     */
    public LayoutMode pipTemplate;
    public RecyclerView effectList;
    /**
     * Music playing in the preview now, null for entry 0. savedMusicPath and savedMusicIndex hold
     * what confirmEdit last committed, and cancelEdit copies them back.
     */
    public String selectedMusicPath;
    public ViewGroup templateEntry;
    public String savedMusicPath;
    public TextView templateText;
    public TemplateListener musicListener;
    public TemplateListener templateListener;
    public ViewGroup muteButton;
    public TemplateListener filterListener;
    public ImageView muteIcon;
    public FrameExtractThread frameThread;
    public TextView muteText;
    public Animation blinkAnimation;
    public TextView linkText;
    public TechProgressDialog progressDialog;
    public RecyclerView musicList;
    public ImageView templateToggle;
    // 第一路视频的格式
    public String sourceFormat;
    public DataTplViewLayout templateLayout;
    // 第二路视频的格式
    public String overlayFormat;
    public MapView mapView;
    public ViewGroup mapContainer;
    public TraceAnimationHelper pipMapOverlay;
    /**
     * Value 2 hides the action row, relabels the done button, shows the maximum-length tip and
     * sends the finished file to the edit-result screen. Any other value goes to the crop-result
     * screen.
     */
    public int launchType;
    public String sourcePath;
    // 第二路视频地址
    public String overlayPath;
    public ImageView closeButton;
    // 生成最终视频地址
    public String outputPath;
    public TextView titleText;
    public VideoEditIntentInfo intentInfo;
    public ViewGroup playerContainer;
    /**
     * Source length in ms from the intent. onCreate closes the screen when it is not positive, so
     * later code can divide by it.
     */
    public long sourceDuration;
    public ViewGroup pipContainer;
    public long overlayDuration;
    public PlayViewLayout playView;
    public PlayViewSimpleLayout secondPlayView;
    public VideoProcessor videoProcessor;
    public View overlayButton;
    /**
     * System touch slop in pixels. onScrolled ignores offset changes below it.
     */
    public int touchSlop;
    public ImageView pipCloseButton;
    public ViewGroup pipButton;
    public FrameThumbAdapter frameAdapter;
    public ViewGroup timeBar;
    public TextView currentTimeText;
    public MusicAdapter musicAdapter;
    /**
     * Shorter display side in pixels, set in initPlayer. computeScrollX uses it as the right edge
     * when laying out right to left.
     */
    public int screenWidth = 0;
    /**
     * speed is the committed rate that export uses. pendingSpeed follows every setSpeed call and
     * becomes speed only in confirmEdit, so a cancelled speed panel leaves export unchanged.
     */
    public float speed = 1.0F;
    public float pendingSpeed = 1.0F;
    /**
     * Whether the template overlay is shown. At export, doExport combines it with hasAiTemplate
     * into addOverlay, so a hidden template is not burned into the output.
     */
    public boolean templateVisible = true;
    /**
     * Recomputed by each doExport. It selects the template composition step in runEdit and lets
     * ExportProgressCallback push template frames when there is no picture-in-picture.
     */
    public boolean addOverlay = false;
    /**
     * Thumbnails in arrival order. Only the handler on the main thread appends to the list, so
     * adapter positions follow extraction order.
     */
    public final List<ThumbData> frameItems = new ArrayList<>();
    public List<MusicItem> musicItems = new ArrayList<>();
    public List<TemplateItem> templateItems = new ArrayList<>();
    public List<EffectItem> effectItems = new ArrayList<>();
    /**
     * Last holder bound for each template id, filled in bindTemplate. Download progress messages
     * use it to reach that row's progress bar without rebinding the list.
     */
    public final Map<String, TemplateViewHolder> templateHolders = new HashMap<>();
    public boolean scrolling = false;
    public int musicIndex = 0;
    public int savedMusicIndex = 0;
    // 是否去除原音
    public boolean muteSourceAudio = false;
    public final int successCode = 10000;
    public boolean rtl = false;
    /**
     * Set by applyTrackCheck from the first track-check flag. It gates the template panel, the
     * template reveal in seekAndPlay and addOverlay.
     */
    public boolean hasAiTemplate = false;
    /**
     * True only when the track check found map data and both the picture-in-picture and
     * map-overlay features are on. doExport then may record the map as the second video.
     */
    public boolean hasMapOverlay = false;
    // 是否进行画中画
    public boolean hasPip = false;

    /**
     * Main-thread hub for view updates. It holds the activity weakly and drops each message once
     * getOwner returns null. Thumbnail extraction, template downloads and export progress post
     * here instead of touching views themselves.
     */
    public WeakHandler handler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message message) {
            VideoEditActivity activity = (VideoEditActivity) getOwner();
            if (activity == null) {
                return;
            }
            switch (message.what) {
                case PlayNext:
                    activity.playNext();
                    break;
                case FrameExtracted:
                    {
                        Object obj = message.obj;
                        if (obj != null && obj instanceof ThumbData) {
                            ThumbData data = (ThumbData) obj;
                            // Appends the thumbnail and notifies only the new last position, so
                            // rows already shown are not rebound.
                            activity.frameItems.add(data);
                            activity.frameAdapter.notifyItemInserted(activity.frameItems.size() - 1);
                        }
                        break;
                    }
                case UpdateProgress:
                    activity.updateProgressIndicator();
                    break;
                case ResetCurrentTimeColor:
                    // Drops any queued duplicates before restoring the label color.
                    removeMessages(ResetCurrentTimeColor);
                    activity.currentTimeText.setTextColor(activity.getColor(R.color.edit_text_normal));
                    break;
                case ExportingProgress:
                    {
                        int progress = message.arg1;
                        // Read into a local because the dialog exists only after exportVideo has
                        // created it.
                        TechProgressDialog dialog = progressDialog;
                        if (dialog != null) {
                            dialog.setProgressText(progress + "%");
                        }
                        break;
                    }
                case TemplateDownloadProgress:
                    {
                        String templateId = (String) message.obj;
                        // Updates the bar of the row last bound for this id in place. The message
                        // is handled only after bindTemplate has registered a holder for that id.
                        templateHolders.get(templateId).progressBar.setProgress(message.arg1);
                        break;
                    }
                case TemplateDownloadSuccess:
                    ToastUtils.showToast(R.string.template_download_success);
                    // Rebinding the whole list refreshes the downloaded item's type and progress
                    // display.
                    templateAdapter.notifyDataSetChanged();
                    break;
                case TemplateDownloadFailed:
                    ToastUtils.showToast(R.string.template_download_failed);
                    templateAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ties the trim window to the thumbnail strip. Scrolling shifts scrollPos, and with it
     * leftProgress and rightProgress, by the scrolled time, while the seek bar's own min and max
     * values stay put.
     */
    public final RecyclerView.OnScrollListener frameScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // State 0 is SCROLL_STATE_IDLE. When the strip comes to rest, playback restarts at the
            // new start. Any other state marks a scroll in progress, which makes seekAndPlay do
            // nothing.
            if (newState == 0) {
                scrolling = false;
                seekAndPlay(leftProgress);
            } else {
                scrolling = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            scrolling = false;
            int scrollX = computeScrollX();
            // For example, with a slop of 24 px, moves of 10 px and then 10 px are both ignored. A
            // third 10 px move makes the total 30 px, so all 30 px are handled at once.
            if (Math.abs(lastScrollX - scrollX) < touchSlop) {
                return;
            }
            // At rest, the first thumbnail sits after the decoration gap, so computeScrollX
            // returns minus that gap. Matching it means the strip is at its start and no time
            // offset applies.
            int startX = -(sideMargin + horizontalPadding);
            long zero = 0L;
            if (scrollX == startX) {
                scrollPos = 0L;
            } else {
                MediaPlayerController mediaPlayer = playView.getMediaPlayer();
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                }
                // Converts the pixels scrolled past the start into ms. With a 186 px gap, scrollX
                // of 14 means 200 px scrolled, and at about 88.3 ms/px scrollPos is about 17660
                // ms. Playback pauses first so the seek below is not overridden by a running
                // player.
                scrollPos = (long) (msPerPx * (sideMargin + horizontalPadding + scrollX));
                // The seek bar's selection plus the scroll time, clamped at 0. Min 5000 gives a
                // leftProgress of 22660 in the example above.
                leftProgress = rangeSeekBar.getSelectedMinValue() + scrollPos >= 0L
                        ? rangeSeekBar.getSelectedMinValue() + scrollPos : zero;
                rightProgress = rangeSeekBar.getSelectedMaxValue() + scrollPos;
                String s1 = "-----mAverageMsPx----->>>>>>" + msPerPx;
                String s2 = "-----scrollX----->>>>>>" + scrollX;
                String s3 = "-----scrollPos----->>>>>>" + scrollPos;
                String s4 = "-----mRangeSeekBar.getSelectedMinValue()----->>>>>>"
                        + rangeSeekBar.getSelectedMinValue();
                String s5 = "-----mRangeSeekBar.getSelectedMaxValue()----->>>>>>"
                        + rangeSeekBar.getSelectedMaxValue();
                String s6 = "-----scroll leftProgress----->>>>>>" + leftProgress;
                String s7 = "-----scroll rightProgress----->>>>>>" + rightProgress;
                String s8 = "-----cropDuration----->>>>>>" + (rightProgress - leftProgress);
                // Dumps every term of the scroll math at warning level for tracing the window.
                LogUtils.w(TAG, s1 + "\n" + s2 + "\n" + s3 + "\n" + s4 + "\n" + s5 + "\n" + s6 + "\n" + s7 + "\n" + s8);
                // Only the main player seeks here. The picture-in-picture player catches up when
                // seekAndPlay runs on the idle state.
                mediaPlayer.seekTo(leftProgress);
                updateTimeLabels();
            }
            lastScrollX = scrollX;
        }
    };

    /**
     * Receives seek-bar changes. It recomputes the absolute window from the bar values plus
     * scrollPos, then pauses, previews or restarts depending on the action code.
     */
    public final RangeSeekBar.OnRangeSeekBarChangeListener rangeChangeListener =
            new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                boolean fromUser, RangeSeekBar.Thumb thumb) {
            // With scrollPos 17660, a min of 5000 and a max of 45000, the window becomes 22660 to
            // 62660 ms. A negative start is clamped to 0.
            leftProgress = scrollPos + minValue >= 0L ? minValue + scrollPos : 0L;
            rightProgress = scrollPos + maxValue;
            // In right-to-left layouts the bar is mirrored, so the MAX thumb is the one on the
            // visual left.
            leftThumbPressed = thumb == (rtl ? RangeSeekBar.Thumb.MAX : RangeSeekBar.Thumb.MIN);
            String s1 = "-----drag minValue----->>>>>>" + minValue;
            String s2 = "-----drag maxValue----->>>>>>" + maxValue;
            String s3 = "-----drag leftProgress----->>>>>>" + leftProgress;
            String s4 = "-----drag rightProgress----->>>>>>" + rightProgress;
            LogUtils.w(TAG, s1 + "\n" + s2 + "\n" + s3 + "\n" + s4 + "\n");
            // Action 0 pauses playback. Action 2 seeks both players to the dragged edge on each
            // move. Action 1 restarts playback at the new start and records cropDuration. Other
            // codes only update the window fields above.
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        if (currentTimeHighlighted) {
                            handler.removeMessages(ResetCurrentTimeColor);
                            handler.sendEmptyMessage(ResetCurrentTimeColor);
                            currentTimeHighlighted = false;
                        }
                        // Marks a drag in progress so seekAndPlay stays idle and the time label
                        // shows zero. The seek still runs on each move so the frame under the
                        // thumb is visible.
                        scrolling = true;
                        MediaPlayerController mediaPlayer = playView.getMediaPlayer();
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(leftThumbPressed ? leftProgress : rightProgress);
                        }
                        if (hasPip) {
                            MediaPlayerController pipPlayer = secondPlayView.getMediaPlayer();
                            if (pipPlayer != null) {
                                pipPlayer.seekTo(leftThumbPressed ? leftProgress : rightProgress);
                            }
                        }
                        updateTimeLabels();
                    }
                } else {
                    scrolling = false;
                    seekAndPlay(leftProgress);
                    updateTimeLabels();
                    // Stored on release only. Example: 22660 to 52660 gives 30000 ms.
                    cropDuration = rightProgress - leftProgress;
                    LogUtils.w(TAG, "-----cropDuration----->>>>>>" + cropDuration);
                }
            } else {
                scrolling = false;
                pausePlayback();
            }
        }
    };

    /**
     * Asks the user to confirm leaving the editor. Confirming goes through onPermissionDismiss,
     * which dismisses the dialog and finishes the activity, and cancelling keeps the screen.
     */
    private void showPermissionDialog() {
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(R.string.edit_exit_confirm), "needPermission_DLG");
        dialog.setCancelText(getString(R.string.common_cancel));
        dialog.setConfirmText(getString(R.string.common_confirm));
        dialog.setOnConfirmListener(view -> onPermissionDismiss(dialog, view));
        dialog.show(this);
    }

    /**
     * Scratch directory for thumbnails, the recorded map video and every intermediate export file.
     * onDestroy deletes it.
     */
    public static String getTempDir() {
        return StorageMgr.TEMP_CACHE_FILE_VIDEO_PATH;
    }

    /**
     * Sizes the player and the thumbnail strip, builds the range seek bar and the time scale
     * between pixels and ms, starts thumbnail extraction, fills the music list and sets which
     * feature entries show. It needs the views from initViews and the listeners from
     * bindListeners.
     */
    private void initPlayer() {
        (videoProcessor = VideoProcessor.getInstance()).init(sourcePath);
        File file = new File(getTempDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The player box uses the shorter display side at 16:9 so it fits in either orientation. A
        // 1080 px side gives 1080 by 607.
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        screenWidth = min;
        int playerHeight = min * 9 / 16;
        ViewGroup.LayoutParams playerParams = playerContainer.getLayoutParams();
        playerParams.width = min;
        playerParams.height = playerHeight;
        playerContainer.setLayoutParams(playerParams);
        playView.setScreenSize(true, displayMetrics.widthPixels, displayMetrics.heightPixels);
        sideMargin = DisplayUtils.dp2px(this, 42.0F);
        horizontalPadding = DisplayUtils.dp2px(this, 20.0F);
        frameHeight = DisplayUtils.dp2px(this, 44.0F);
        verticalPadding = DisplayUtils.dp2px(this, 4.0F);
        ViewGroup.LayoutParams frameParams = frameContainer.getLayoutParams();
        frameParams.height = frameHeight + verticalPadding * 2;
        frameContainer.setLayoutParams(frameParams);
        // 缩略图区域宽度，默认放 5 张缩略图
        int listWidth = displayMetrics.widthPixels - sideMargin * 2 - horizontalPadding * 2;
        // Five thumbnails fill the visible strip. At 1080 px wide and density 3, 1080 - 2*126 -
        // 2*60 = 708 px, so each thumbnail is 141 px wide.
        int itemWidth = listWidth / 5;
        // Thumbnail height without the vertical padding on both sides: 44 dp - 8 dp = 36 dp, or
        // 108 px at density 3.
        int itemHeight = frameHeight - verticalPadding * 2;
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        frameList.setHasFixedSize(true);
        ScrollLayoutManager layoutManager = new ScrollLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The strip scrolls only when the source is longer than the maximum crop. Shorter sources
        // fit the five visible thumbnails.
        layoutManager.canScroll = sourceDuration > maxCropDuration;
        frameList.setLayoutManager(layoutManager);
        FrameThumbAdapter adapter = frameAdapter = new FrameThumbAdapter(itemWidth, itemHeight);
        frameList.setAdapter(adapter);
        int frameCount;
        int framesWidth;
        // A source shorter than the maximum crop gets five thumbnails spread over the visible
        // strip. A source exactly as long as the maximum takes the other branch but also gets 5.
        if (sourceDuration < maxCropDuration) {
            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) frameList.getLayoutParams();
            if (listParams != null) {
                listParams.topMargin = verticalPadding * 2;
                listParams.height = itemHeight;
                frameList.setLayoutParams(listParams);
            }
            frameCount = 5;
            framesWidth = listWidth;
        } else {
            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) frameList.getLayoutParams();
            if (listParams != null) {
                listParams.topMargin = verticalPadding * 2;
                listParams.height = itemHeight;
                frameList.setLayoutParams(listParams);
            }
            // One screen of five thumbnails stands for maxCropDuration. A 150000 ms source with a
            // 60000 ms maximum gives 12.5, truncated to 12 frames, so the strip is 708*12/5 = 1699
            // px wide.
            frameCount = (int) (sourceDuration * 1.0F / (maxCropDuration * 1.0F) * 5.0F);
            framesWidth = listWidth * frameCount / 5;
        }
        int edgeOffset = sideMargin + horizontalPadding;
        frameList.addItemDecoration(new FrameItemDecoration(edgeOffset, frameCount));
        // The bar spans at most maxCropDuration and opens with its whole span selected, so the
        // starting window is [0, min(duration, max)].
        long maxValue = sourceDuration > maxCropDuration ? maxCropDuration : sourceDuration;
        (rangeSeekBar = new RangeSeekBar(this, 0L, maxValue, rtl)).setSelectedMinValue(0L);
        rangeSeekBar.setSelectedMaxValue(maxValue);
        leftProgress = 0L;
        rightProgress = maxValue;
        // A source exactly as long as the minimum leaves nothing to trim, so the bar is disabled.
        if (sourceDuration == minCropDuration) {
            rangeSeekBar.setEnabled(false);
        }
        rangeSeekBar.setMin_cut_time(minCropDuration);
        rangeContainer.removeAllViews();
        rangeContainer.addView(rangeSeekBar);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeChangeListener);
        // Time per strip pixel, and pixels per ms of the visible bar. In the 150000 ms example,
        // msPerPx is 150000/1699, about 88.3, and pxPerMs is 708/60000, about 0.0118. For a 30000
        // ms source they are about 42.4 and 0.0236.
        msPerPx = sourceDuration * 1.0F / framesWidth * 1.0F;
        pxPerMs = listWidth * 1.0F / (rightProgress - leftProgress);
        cropDuration = rightProgress - leftProgress;
        updateTimeLabels();
        (frameThread = new FrameExtractThread(itemWidth, itemHeight, sourcePath, 0L, sourceDuration, frameCount)).start();
        musicList.setHasFixedSize(true);
        musicList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Ten icons matched by index to the name and path arrays. The loop reads ten entries from
        // each, and entry 0 stands for the original sound with no music file.
        int[] musicIcons = {R.drawable.edit_music_icon_none, R.drawable.edit_music_icon_9, R.drawable.edit_music_icon_7, R.drawable.edit_music_icon_8, R.drawable.edit_music_icon_6, R.drawable.edit_music_icon_4, R.drawable.edit_music_icon_5,
                R.drawable.edit_music_icon_1, R.drawable.edit_music_icon_2, R.drawable.edit_music_icon_3};
        String[] musicNames = getResources().getStringArray(R.array.video_music_names);
        String[] musicPaths = getResources().getStringArray(R.array.video_music_paths);
        musicItems = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            musicItems.add(new MusicItem(musicIcons[i], musicNames[i], musicPaths[i]));
        }
        (musicAdapter = new MusicAdapter()).selectedSet.put(0, true);
        musicList.setAdapter(musicAdapter);
        boolean pipEnabled = AppContext.getInstance().config.features.isPipEnabled();
        boolean mapOverlayEnabled = AppContext.getInstance().config.features.isMapOverlayEnabled();
        boolean aiTemplateEnabled = AppContext.getInstance().config.features.isAiTemplateEnabled();
        boolean dataTemplateEnabled = AppContext.getInstance().config.features.isDataTemplateEnabled();
        // The speed entry shows only for formats isSupportedFormat accepts, so sourceFormat must
        // already be set by parseIntent.
        ClickUtils.setVisible(isSupportedFormat(), speedEntry);
        ClickUtils.setVisible(pipEnabled, pipContainer, pipButton);
        // The source's GPS track (named after it), if any: the template draws it and the track check reports it.
        playView.trackPath = (templateLayout.scope.track = new VTrack(sourcePath)).getLocalUrl();
        // With data templates on, playView reports its track check as a boolean array to
        // applyTrackCheck, which decides the template and map options. Otherwise every template
        // control is hidden and the overlay stays off.
        if (dataTemplateEnabled) {
            playView.setCheckTrackAction(result -> applyTrackCheck(pipEnabled, mapOverlayEnabled, aiTemplateEnabled,
                    (boolean[]) result));
        } else {
            templateVisible = false;
            templateToggle.setVisibility(View.GONE);
            templateEntry.setVisibility(View.GONE);
            templateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes every click target to onClick and creates the listeners the adapters, speed view and
     * template logic call. It runs before initPlayer, whose track-check callback later uses
     * templateListener.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        musicEntry.setOnClickListener(this);
        speedEntry.setOnClickListener(this);
        templateEntry.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        linkText.setOnClickListener(this);
        templateToggle.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        pipButton.setOnClickListener(this);
        pipCloseButton.setOnClickListener(this);
        frameList.addOnScrollListener(frameScrollListener);
        // Each download callback only posts a message with the template id and, for progress, the
        // percentage. The handler does the view work.
        downloadListener = new TemplateManager.DownloadListener() {
            @Override
            public void onSuccess(TemplateItem item, int index) {
                Message message = Message.obtain();
                message.what = TemplateDownloadSuccess;
                message.obj = item.id;
                handler.sendMessage(message);
            }

            @Override
            public void onProgress(TemplateItem item, int progress) {
                Message message = Message.obtain();
                message.what = TemplateDownloadProgress;
                message.arg1 = progress;
                message.obj = item.id;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(TemplateItem item) {
                Message message = Message.obtain();
                message.what = TemplateDownloadFailed;
                message.obj = item.id;
                handler.sendMessage(message);
            }
        };
        // The adapters' view holders call these. Each checks for null, so clicks before this point
        // are ignored.
        musicListener = (view, position) -> selectMusic(view, position);
        speedView.setOnSpeedChangedListener(s -> setSpeed(s));
        templateListener = (view, position) -> onTemplateSelected(view, position);
        filterListener = (view, position) -> onEffectFilterSelected(view, position);
    }

    /**
     * Finds the views and sets up both players. It must follow parseIntent because the decode
     * choice reads sourcePath and the launchType branch changes the title and buttons.
     */
    public void initViews() {
        setStatusBarMode(0, false);
        closeButton = findViewById(R.id.close_button);
        titleText = findViewById(R.id.title_text);
        playerContainer = findViewById(R.id.player_container);
        pipContainer = findViewById(R.id.pip_container);
        playView = findViewById(R.id.play_view);
        secondPlayView = findViewById(R.id.second_play_view);
        overlayButton = findViewById(R.id.overlay_button);
        templateLayout = findViewById(R.id.template_layout);
        mapView = findViewById(R.id.map_view);
        mapContainer = findViewById(R.id.map_container);
        timeBar = findViewById(R.id.time_bar);
        currentTimeText = findViewById(R.id.current_time_text);
        totalTimeText = findViewById(R.id.total_time_text);
        frameContainer = findViewById(R.id.frame_container);
        frameList = findViewById(R.id.frame_list);
        progressIndicator = findViewById(R.id.progress_indicator);
        rangeContainer = findViewById(R.id.range_container);
        musicList = findViewById(R.id.music_list);
        subPanel = findViewById(R.id.sub_panel);
        musicPanel = findViewById(R.id.music_panel);
        speedView = findViewById(R.id.speed_view);
        templatePanel = findViewById(R.id.template_panel);
        (templateList = findViewById(R.id.template_list))
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        (effectList = findViewById(R.id.effect_list))
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        muteButton = findViewById(R.id.mute_button);
        muteIcon = findViewById(R.id.mute_icon);
        muteText = findViewById(R.id.mute_text);
        (linkText = findViewById(R.id.link_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelButton = findViewById(R.id.cancel_button);
        panelTitle = findViewById(R.id.panel_title);
        confirmButton = findViewById(R.id.confirm_button);
        templateToggle = findViewById(R.id.template_toggle);
        subPanel.setVisibility(View.GONE);
        pipCloseButton = findViewById(R.id.pip_close_button);
        pipButton = findViewById(R.id.pip_button);
        editPanel = findViewById(R.id.edit_panel);
        actionLayout = findViewById(R.id.action_layout);
        cropPanel = findViewById(R.id.crop_panel);
        musicEntry = findViewById(R.id.music_entry);
        speedEntry = findViewById(R.id.speed_entry);
        templateEntry = findViewById(R.id.template_entry);
        musicIcon = findViewById(R.id.music_icon);
        (musicName = findViewById(R.id.music_name)).setText(getString(R.string.video_edit_add_music));
        (speedText = findViewById(R.id.speed_text)).setText(getString(R.string.video_edit_speed));
        (templateText = findViewById(R.id.template_text)).setText(getString(R.string.video_edit_template));
        doneButton = findViewById(R.id.done_button);
        playView.setHwDecodeMode(true);
        playView.setPlayLoop(true);
        playView.setSupportVideoZoom(false);
        // Soft decoding is chosen when CodecUtils asks for it or the stream is MJPEG. When that
        // matches the device preference, the mode is switched only if playView is in mode 3 with
        // decodeState 1. Otherwise it is switched outright, to 3 for soft decoding or 4 otherwise.
        boolean softDecodePreferred = CodecUtils.isSoftDecodePreferred();
        boolean softDecode;
        if (!CodecUtils.needsSoftDecode(sourcePath)
                && VideoLib.getInstance().getVideoCodecId(sourcePath) != VideoLib.AV_CODEC_ID_MJPEG) {
            softDecode = false;
        } else {
            softDecode = true;
        }
        if (softDecode == softDecodePreferred) {
            if (playView.decodeMode == 3 && playView.decodeState == 1) {
                playView.switchDecodeMode(!softDecode ? 4 : 3, null);
            }
        } else {
            playView.switchDecodeMode(!softDecode ? 4 : 3, null);
        }
        secondPlayView.setHwDecodeMode(true);
        secondPlayView.setPlayLoop(true);
        DisplayUtils.setupWindow(this);
        (blinkAnimation = AnimationUtils.loadAnimation(this, com.dalterex.app.R.anim.edit_blink)).setInterpolator(new LinearInterpolator());
        // Launch type 2 hides the editing actions and turns the done button into a plain finish,
        // with the maximum length in seconds in the title.
        if (launchType == 2) {
            ClickUtils.setVisibleOrInvisible(false, actionLayout);
            doneButton.setText(R.string.common_done);
            titleText.setText(MessageFormat.format(getString(R.string.video_edit_max_tip), Integer.valueOf(maxCropDuration / 1000)));
        }
    }

    /**
     * Pauses both players and cancels the PlayNext loop. It also clears scrolling so a later
     * seekAndPlay is not blocked.
     */
    public final void pausePlayback() {
        scrolling = false;
        MediaPlayerController mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (hasPip) {
            MediaPlayerController pipPlayer = secondPlayView.getMediaPlayer();
            if (pipPlayer != null && pipPlayer.isPlaying()) {
                pipPlayer.pause();
            }
        }
        handler.removeMessages(PlayNext);
    }

    /**
     * Self-rescheduling loop check, run once a second. For example, with rightProgress 30000 and
     * the player at 29600, 29600 >= 29500, so both players seek back to leftProgress, the music
     * restarts and an immediate check is posted.
     */
    public final void playNext() {
        handler.removeMessages(PlayNext);
        long currentPosition = playView.getMediaPlayer().getCurrentPosition();
        long endPosition = rightProgress;
        handler.sendEmptyMessageDelayed(PlayNext, 1000L);
        if (currentPosition >= endPosition - 500L) {
            LogUtils.w(TAG, "currentPosition " + currentPosition + ", restart");
            playView.getMediaPlayer().seekTo(leftProgress);
            if (hasPip) {
                secondPlayView.getMediaPlayer().seekTo(leftProgress);
            }
            BgmPlayer.getInstance().play(selectedMusicPath, true);
            handler.sendEmptyMessage(PlayNext);
            updateProgressIndicator();
        }
    }

    /**
     * Restarts the preview at position unless a scroll or drag is in progress. It also restarts
     * the music, the loop check and the indicator loop, and shows the template overlay again when
     * one exists.
     */
    public final void seekAndPlay(long position) {
        if (!scrolling) {
            if (hasAiTemplate) {
                setTemplateVisible(true);
            }
            playView.play(sourcePath, position, null);
            MediaPlayerController mediaPlayer = playView.getMediaPlayer();
            if (mediaPlayer != null) {
                // The source audio is muted when the user removed it or when music is chosen, so
                // two soundtracks never play together.
                mediaPlayer.setMute(muteSourceAudio || !StringUtils.isEmpty(selectedMusicPath));
            }
            if (hasPip) {
                secondPlayView.play(overlayPath, position, null);
                // The second video is always silent in the preview.
                secondPlayView.getMediaPlayer().setMute(true);
            }
            BgmPlayer.getInstance().play(selectedMusicPath, true);
            handler.sendEmptyMessage(PlayNext);
            updateProgressIndicator();
        }
    }

    /**
     * Stops both players and the music and ends the loop check. onStop and startExport use it.
     */
    public final void stopPlayback() {
        MediaPlayerController mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (hasPip) {
            MediaPlayerController pipPlayer = secondPlayView.getMediaPlayer();
            if (pipPlayer != null) {
                pipPlayer.stop();
            }
        }
        BgmPlayer.getInstance().stop();
        handler.removeMessages(PlayNext);
    }

    // 放弃面板内的修改，恢复上次确认的模板、音乐与速度
    public final void cancelEdit() {
        if (templatePanel.getVisibility() == View.VISIBLE) {
            if (selectedTemplateIndex != lastTemplateIndex) {
                templateListener.onItemClick(null, lastTemplateIndex);
            }
        }
        setSpeed(speed);
        resetMusicPanel();
        selectedMusicPath = savedMusicPath;
        musicIndex = savedMusicIndex;
        if (musicIndex == 0) {
            musicIcon.setImageDrawable(getDrawable(R.drawable.edit_music_default));
            musicName.setText(getString(R.string.video_edit_add_music));
        } else {
            MusicItem item = musicItems.get(musicIndex);
            musicIcon.setImageDrawable(getDrawable(item.icon));
            musicName.setText(item.name);
            musicIcon.setAnimation(blinkAnimation);
            musicName.setSelected(true);
            musicName.setScrollEnable(true);
        }
        seekAndPlay(leftProgress);
    }

    // 确认面板内的修改
    public final void confirmEdit() {
        if (templatePanel.getVisibility() == View.VISIBLE) {
            lastTemplateIndex = selectedTemplateIndex;
            TemplateItem item = selectedTemplate;
            if (item != null) {
                templateManager.apply(item);
            }
        }
        resetMusicPanel();
        savedMusicPath = selectedMusicPath;
        savedMusicIndex = musicIndex;
        if (savedMusicIndex != 0) {
            MusicItem item = musicItems.get(savedMusicIndex);
            musicIcon.setImageDrawable(getDrawable(item.icon));
            musicName.setText(item.name);
            musicIcon.setAnimation(blinkAnimation);
            musicName.setSelected(true);
            musicName.setScrollEnable(true);
        } else {
            musicIcon.setImageDrawable(getDrawable(R.drawable.edit_music_default));
            musicName.setText(getString(R.string.video_edit_add_music));
        }
        setSpeed(speed = pendingSpeed);
        if (speed == 1.0F) {
            speedText.setText(getString(R.string.video_edit_speed));
        } else {
            speedText.setText(speed + "x");
        }
        seekAndPlay(leftProgress);
    }

    /**
     * Validates, then hands the heavy work to the thread pool. For example, with a 6000 ms
     * minimum, a 5000 ms window shows the minimum tip (6 s) and nothing is exported.
     */
    public final void startExport() {
        // 判断格式是否支持剪切
        String ext = FileExtUtils.getExtension(sourcePath);
        // The extension must equal one of the four lower-case strings, and anything else fails at
        // once with the generic error.
        if (!ext.equals("mp4") && !ext.equals("mov") && !ext.equals("avi") && !ext.equals("ts")) {
            showError(getString(R.string.video_edit_failed));
            return;
        }
        if (rightProgress - leftProgress < minCropDuration) {
            showError(MessageFormat.format(getString(R.string.video_edit_min_tip), Integer.valueOf(minCropDuration / 1000)));
            return;
        }
        if (rightProgress - leftProgress > maxCropDuration) {
            showError(MessageFormat.format(getString(R.string.video_edit_max_tip), Integer.valueOf(maxCropDuration / 1000)));
            return;
        }
        stopPlayback();
        runOnThreadPool(() -> doExport());
    }

    /**
     * Estimates the strip's horizontal offset from the first visible thumbnail: its index times
     * its width, minus where its left edge sits. It returns 0 when there is no layout manager or
     * no visible item. In right-to-left layouts the right edge is measured from screenWidth
     * instead.
     */
    public final int computeScrollX() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) frameList.getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(firstPosition);
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        if (!rtl) {
            return firstPosition * width - view.getLeft();
        }
        return -(screenWidth - view.getRight()) + firstPosition * width;
    }

    /**
     * Formats an absolute ms value as minutes and seconds, with minutes wrapped at 60. For
     * example, 3725000 ms is 3725 s, which shows as 02:05.
     */
    public final String formatTime(long ms) {
        long seconds = Math.abs(ms) / 1000L;
        int sec = (int) (seconds % 60L);
        int min = (int) (seconds / 60L % 60L);
        return String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(min), Integer.valueOf(sec));
    }

    /**
     * Runs on the thread pool. It sets addOverlay and the step flags, then chooses between the
     * map-recording path and a direct export, both posted back to the UI thread.
     */
    public final void doExport() {
        addOverlay = templateVisible && hasAiTemplate;
        // Window length in seconds. For example, 22660 to 52660 ms gives 30.0.
        float duration = (rightProgress - leftProgress) / 1000.0F;
        boolean isStartEndCrop;
        // A crop step is needed only when the window is shorter than the whole source.
        if (rightProgress - leftProgress < sourceDuration) {
            isStartEndCrop = true;
        } else {
            isStartEndCrop = false;
        }
        // 是否添加背景音乐
        boolean hasBgm = !StringUtils.isEmpty(selectedMusicPath);
        boolean hasSpeed;
        if (speed != 1.0F) {
            hasSpeed = true;
        } else {
            hasSpeed = false;
        }
        if (this.hasMapOverlay) {
            LayoutMode layout = pipTemplate;
            // The map is recorded when no layout was picked, or when a non-closed layout is in map
            // mode, and the device has the map-overlay function. Because of && precedence, the
            // null case skips the mode check.
            if ((layout == null || layout.getPosition() != 0 && pipTemplate.isMapMode())
                    && OemUtils.hasFunc(Func.VIP_3D_MAP_OVERLAY)) {
                // doExport runs on the thread pool; the map, its recording and their dialogs are views.
                runOnUiThread(() -> exportWithMap(duration, isStartEndCrop, hasBgm, hasSpeed, true));
                return;
            }
        }
        runOnUiThread(() -> exportVideo(duration, isStartEndCrop, hasBgm, hasSpeed, false));
    }

    /**
     * Reads the launch data. A missing extra is logged and leaves sourcePath empty, which makes
     * onCreate close the screen. The crop limits are static, so they carry over to later uses of
     * the class.
     */
    public final void parseIntent() {
        VideoEditIntentInfo info = (VideoEditIntentInfo) getIntent().getParcelableExtra("extra_data");
        intentInfo = info;
        if (info == null) {
            LogUtils.e(TAG, "video editIntentInfo is null");
            return;
        }
        minCropDuration = (int) info.getMinCropDuration();
        maxCropDuration = (int) intentInfo.getMaxCropDuration();
        launchType = intentInfo.getLaunchType();
        sourcePath = intentInfo.getSrcVideoPath();
        this.sourceFormat = FileExtUtils.getExtension(sourcePath);
        sourceDuration = intentInfo.getSrcVideoDuration();
    }

    // 未开通的 vip 特效给出提示
    public final boolean handleVipEffect(EffectItem item) {
        if (item.enabled) {
            return false;
        }
        Boolean enabled = (Boolean) EffectRegistry.getEnabledMap(templateLayout.scope).get(item.key);
        if (enabled != null && !enabled) {
            if (EffectRegistry.getBlackboxEffects().contains(item.key)) {
                showVipLinkDialog(getString(R.string.effect_blackbox_vip));
            } else if (EffectRegistry.getColorEffects().contains(item.key)) {
                showVipLinkDialog(getString(R.string.effect_color_vip));
            } else if (EffectRegistry.getSkinEffects().contains(item.key)) {
                DialogHelper.checkVipAndRun(this, Func.VIP_AR_SKIN, null);
            }
            return true;
        }
        return false;
    }

    /**
     * The comparison ignores case and needs sourceFormat from parseIntent. Both mp4, mov or ts and
     * the speed feature flag must hold.
     */
    public final Boolean isSupportedFormat() {
        return AppContext.getInstance().config.features.isSpeedEditEnabled()
                && (sourceFormat.equalsIgnoreCase("mp4") || sourceFormat.equalsIgnoreCase("mov")
                || sourceFormat.equalsIgnoreCase("ts"));
    }

    /**
     * Confirm handler of the leave dialog.
     */
    public final void onPermissionDismiss(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Runs once per track check result. Flag 0 enables AI templates, and flag 1 together with both
     * feature switches enables the map overlay. The callback is replaced with null first, and the
     * animated map helper is created only on the first positive result.
     */
    public final void applyTrackCheck(boolean pipEnabled, boolean mapOverlayEnabled, boolean aiTemplateEnabled,
            boolean[] trackStats) {
        playView.setCheckTrackAction(null);
        hasAiTemplate = trackStats[0];
        boolean mapOverlay;
        if (trackStats[1] && pipEnabled && mapOverlayEnabled) {
            mapOverlay = true;
        } else {
            mapOverlay = false;
        }
        hasMapOverlay = mapOverlay;
        if (pipMapOverlay == null && mapOverlay) {
            (pipMapOverlay = new TraceAnimationHelper(this, mapView, playView.getMediaPlayer())).setFollowMode(false);
            pipMapOverlay.setTrack(templateLayout.scope.track);
            pipMapOverlay.startAnimation();
            ClickUtils.setVisible(true, mapView);
            ClickUtils.setVisible(false, mapContainer, overlayButton, secondPlayView);
        }
        if (hasAiTemplate) {
            templateToggle.setVisibility(View.VISIBLE);
            ClickUtils.setVisible(aiTemplateEnabled, templateEntry);
            // Loads the templates and the adapter. Only when the manager has a current template
            // (index 0 or more) are the selection, the effect list and the centering set up.
            templateItems = (templateManager = TemplateManager.getInstance()).getTemplates();
            TemplateAdapter adapter = templateAdapter = new TemplateAdapter();
            templateList.setAdapter(adapter);
            templateList.addItemDecoration(new SpacingDecoration(0, 0, DisplayUtils.dp2px(this, 12.0F)));
            int currentIndex = templateManager.getCurrentIndex();
            if (currentIndex >= 0) {
                selectedTemplateIndex = currentIndex;
                lastTemplateIndex = currentIndex;
                selectedTemplate = templateItems.get(currentIndex);
                templateAdapter.select(currentIndex);
                effectItems = EffectRegistry.getEffects(templateLayout.scope, selectedTemplate.getEffectConfig());
                EffectAdapter filterAdapter = effectAdapter = new EffectAdapter();
                effectList.setAdapter(filterAdapter);
                // 使用第三方接口传入的模板
                int index = templateManager.indexOf(intentInfo.getAiTemplateInfo());
                // When the intent names a template found in the list, it becomes the committed
                // index, the template panel opens, and the template is selected through the
                // listener as if tapped.
                if (index >= 0) {
                    lastTemplateIndex = index;
                    showAiPanel();
                    templateListener.onItemClick(null, index);
                }
                RecyclerView.LayoutManager layoutManager = templateList.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    // Centers the committed template. For example, on a 1080 px screen with 132 dp
                    // items at density 3, (1080 - 396)/2 = 342 px offset.
                    int itemWidth = DisplayUtils.dp2px(this, 132.0F);
                    int offset = (ScreenUtils.getScreenWidth(this) - itemWidth) / 2;
                    manager.scrollToPositionWithOffset(lastTemplateIndex, offset);
                }
            }
        } else {
            // 隐藏模板编辑面板
            templateVisible = false;
            templateToggle.setVisibility(View.GONE);
            templateEntry.setVisibility(View.GONE);
            templateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entry 0 restores the source sound unless the user muted it, and any other entry mutes the
     * source. The choice is previewed at once but committed only in confirmEdit.
     */
    public final void selectMusic(View view, int position) {
        if (position == 0) {
            setMediaMuted(muteSourceAudio);
        } else {
            setMediaMuted(true);
        }
        musicIndex = position;
        // Entry paths are relative to the app music directory. For entry 0 the path is null, which
        // the rest of the code treats as no music.
        selectedMusicPath = position == 0 ? null : StorageMgr.APP_MUSIC_THUMB_PATH + musicItems.get(position).path;
        musicAdapter.select(position);
        seekAndPlay(leftProgress);
        ((MusicViewHolder) musicList.getChildViewHolder(view)).image.startAnimation(blinkAnimation);
    }

    /**
     * Ignores negative positions and re-taps on the current template. Type 1 is applied at once
     * and its effect list rebuilt, while type 2 starts a download and leaves the selection
     * unchanged. Other types do nothing.
     */
    public final void onTemplateSelected(View view, int index) {
        if (index >= 0 && selectedTemplateIndex != index) {
            TemplateItem item = templateItems.get(index);
            int type = item.type;
            if (type == 1) {
                TemplateItem selected = selectedTemplate = templateItems.get(index);
                selectedTemplateIndex = index;
                effectItems = EffectRegistry.getEffects(templateLayout.scope, selected.getEffectConfig());
                effectAdapter.notifyDataSetChanged();
                templateAdapter.select(index);
                templateLayout.applyTemplate(selectedTemplate);
            } else if (type == 2) {
                templateManager.download(item, downloadListener);
            }
        }
    }

    /**
     * Toggles one effect in the live template unless handleVipEffect blocks it. The holder comes
     * from the view tag that EffectViewHolder sets on itself.
     */
    public final void onEffectFilterSelected(View view, int position) {
        EffectItem item = effectItems.get(position);
        if (handleVipEffect(item)) {
            return;
        }
        EffectViewHolder holder = (EffectViewHolder) view.getTag();
        item.enabled = !item.enabled;
        holder.image.setAlpha(item.enabled ? 1.0F : 0.3F);
        holder.text.setTextColor(item.enabled ? effectAdapter.selectColor : effectAdapter.normalColor);
        templateLayout.toggleEffect(item);
    }

    /**
     * Request code 1000 is the one onActivityResult handles.
     */
    public final void openAlbumPicker() {
        startActivityForResult(new Intent(this, AlbumSimpleActivity.class), 1000);
    }

    /**
     * Stores the popup's choice and lays the picture-in-picture box out for it.
     */
    public final void applyPipPosition(LayoutMode item) {
        pipTemplate = item;
        applyPipLayout(item);
    }

    /**
     * Opens the position popup with the current layout and whether map mode is offered. Picking a
     * layout calls applyPipPosition.
     */
    public final void showPipPositionPopup() {
        PipPositionSelectPopup popup = new PipPositionSelectPopup(this);
        popup.setSelectPosition(pipTemplate, hasMapOverlay);
        popup.setSelectAction(item -> applyPipPosition((LayoutMode) item));
        E3.a_2.a_3 builder = new E3.a_2.a_3(this).h(true);
        Boolean disabled = Boolean.FALSE;
        builder.d(disabled).c(disabled).e(false).f(disabled).b(editPanel).g(true)
                .k(H3.c_2.ScrollAlphaFromBottom).l(H3.d_2.Top).j(-DisplayUtils.dp2px(this, 60.0F))
                .a(popup).L();
    }

    public final void refreshPlayer() {
        seekAndPlay(leftProgress);
    }

    /**
     * Closes the VIP dialog and opens the configured link.
     */
    public final void openVipLink(ConfirmDialog dialog, RspLinks.Link link, View view) {
        dialog.dismiss();
        LinkOpener.open(this, link.url);
    }

    // 地图轨迹视频录制完成后，作为第二路视频导出
    public final void onOverlayReady(int duration, float cropDuration, boolean isStartEndCrop, boolean hasBgm,
            boolean hasSpeed, boolean isMapOverlay, String mapVideoPath) {
        if (!TextHelper.isBlank(mapVideoPath)) {
            overlayDuration = duration;
            this.overlayPath = mapVideoPath;
            this.overlayFormat = FileExtUtils.getExtension(mapVideoPath);
            hasPip = true;
            exportVideo(cropDuration, isStartEndCrop, hasBgm, hasSpeed, isMapOverlay);
        }
    }

    /**
     * Swaps the speaker icon and the label color for the muted or unmuted state.
     */
    public final void updateMuteIcon(Boolean muted) {
        muteIcon.setImageDrawable(getDrawable(muted.booleanValue() ? R.drawable.edit_sound_off : R.drawable.edit_sound_on));
        muteText.setTextColor(getResources().getColor(muted.booleanValue() ? R.color.edit_text_white : R.color.edit_text_gray));
    }

    /**
     * Returns to the main edit panel and drops the music-row highlight and marquee. Confirm and
     * cancel both call it before applying their own state.
     */
    public final void resetMusicPanel() {
        editPanel.setVisibility(View.VISIBLE);
        cropPanel.setVisibility(View.GONE);
        subPanel.setVisibility(View.GONE);
        timeBar.setVisibility(View.VISIBLE);
        musicAdapter.clearSelection();
        musicIcon.clearAnimation();
        musicName.setSelected(false);
        musicName.setScrollEnable(false);
    }

    /**
     * Shows the template picker in the side panel and hides the time bar.
     */
    public final void showAiPanel() {
        panelTitle.setText(R.string.video_edit_template);
        editPanel.setVisibility(View.GONE);
        cropPanel.setVisibility(View.VISIBLE);
        timeBar.setVisibility(View.GONE);
        subPanel.setVisibility(View.VISIBLE);
        musicPanel.setVisibility(View.GONE);
        speedView.setVisibility(View.GONE);
        templatePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                String videoPath = data.getStringExtra("path");
                if (!StringUtils.isEmpty(videoPath)) {
                    overlayDuration = data.getLongExtra("duration", 0L);
                    secondPlayView.setVisibility(View.VISIBLE);
                    overlayPath = videoPath;
                    this.overlayFormat = FileExtUtils.getExtension(videoPath);
                    hasPip = true;
                }
            } else if (hasPip) {
                // 取消选择时移除第二路视频
                secondPlayView.clear();
                overlayDuration = 0L;
                overlayPath = "";
                this.overlayFormat = "";
                hasPip = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_button:
                showPermissionDialog();
                break;
            case R.id.pip_close_button:
                // Position 0 makes applyPipLayout hide the box and drop the second video.
                applyPipLayout(pipTemplate = new LayoutMode(0, 0, "", hasMapOverlay, true));
                break;
            case R.id.overlay_button:
                DialogHelper.checkVipAndRun(this, Func.VIP_VIDEO_OVERLAY, this::openAlbumPicker);
                break;
            case R.id.link_text:
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(getString(R.string.video_edit_help_url)));
                    startActivity(intent);
                    break;
                }
            case R.id.template_toggle:
                setTemplateVisible(!templateVisible);
                break;
            case R.id.done_button:
                {
                    TemplateItem item = selectedTemplate;
                    // A VIP-tagged template needs the AR skin function before export starts.
                    if (item != null && Objects.equals(item.tag, "vip")) {
                        DialogHelper.checkVipAndRun(this, Func.VIP_AR_SKIN, this::startExport);
                        break;
                    }
                    startExport();
                    break;
                }
            case R.id.music_entry:
                showMusicPanel();
                break;
            case R.id.mute_button:
                // The source stays muted while music is chosen even when the user unmutes. The
                // first music entry's label switches between muted and original sound to match.
                muteSourceAudio = !muteSourceAudio;
                updateMuteIcon(muteSourceAudio);
                setMediaMuted(muteSourceAudio || musicIndex != 0);
                if (muteSourceAudio) {
                    musicItems.get(0).name = getString(R.string.video_music_muted);
                    musicItems.get(0).icon = R.drawable.edit_music_icon_none;
                } else {
                    musicItems.get(0).name = getString(R.string.video_music_original);
                    musicItems.get(0).icon = R.drawable.edit_music_icon_none;
                }
                musicAdapter.notifyItemChanged(0);
                break;
            case R.id.cancel_button:
                cancelEdit();
                break;
            case R.id.confirm_button:
                confirmEdit();
                break;
            case R.id.speed_entry:
                showSpeedPanel();
                break;
            case R.id.template_entry:
                showAiPanel();
                break;
            case R.id.pip_button:
                DialogHelper.checkVipAndRun(this, Func.VIP_VIDEO_OVERLAY, this::showPipPositionPopup);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_layout);
        parseIntent();
        if (!StringUtils.isEmpty(sourcePath) && sourceDuration > 0L) {
            // For the listed app modes, the maximum is set to 60000 ms whatever the intent said.
            if (OemUtils.isAnyOf(AppMode.xbhk, AppMode.kaedear, AppMode.papago, AppMode.gosafe)) {
                maxCropDuration = 60000;
            }
            Locale locale = getResources().getConfiguration().locale;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                rtl = true;
            }
            initViews();
            bindListeners();
            initPlayer();
            return;
        }
        LogUtils.e(TAG, "video source path is empty or video duration <= 0");
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(PlayNext);
        handler.removeMessages(UpdateProgress);
        // The exported file was already moved to the album, so only intermediates and thumbnails
        // are lost here.
        FileExtUtils.deleteDir(getTempDir(), null);
        if (frameThread != null) {
            frameThread.cancel();
            frameThread = null;
        }
        if (handler != null) {
            handler.release();
            handler = null;
        }
        if (playView != null) {
            playView.release();
            playView = null;
        }
        if (secondPlayView != null) {
            secondPlayView.release();
            secondPlayView = null;
        }
        if (pipMapOverlay != null) {
            pipMapOverlay.reset();
            pipMapOverlay = null;
        }
        BgmPlayer.getInstance().release();
        // Null when onCreate closed the screen before initViews (no path or no duration).
        if (templateLayout != null) {
            templateLayout.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerController mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
        if (hasPip) {
            MediaPlayerController pipPlayer = secondPlayView.getMediaPlayer();
            if (pipPlayer != null && pipPlayer.isPlaying()) {
                pausePlayback();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(this::refreshPlayer, 200L);
    }

    @Override
    public void onStop() {
        super.onStop();
        BgmPlayer.getInstance().stop();
        stopPlayback();
    }

    /**
     * Shows the prompt only when a type-1 link with a non-blank url is available, and otherwise
     * does nothing.
     */
    public final void showVipLinkDialog(String title) {
        RspLinks.Link link = RspLinks.getLinkByType(1);
        if (link != null && !TextHelper.isBlank(link.url)) {
            ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, title, "Empty_Config_Data_Dlg");
            dialog.setCancelText(getString(R.string.common_not_now));
            dialog.setConfirmText(getString(R.string.vip_open));
            dialog.setOnConfirmListener(view -> openVipLink(dialog, link, view));
            dialog.show(this);
        }
    }

    /**
     * Opens the music picker with the current choice highlighted and stops the blink on the main
     * music entry while the panel is open.
     */
    public final void showMusicPanel() {
        editPanel.setVisibility(View.GONE);
        cropPanel.setVisibility(View.VISIBLE);
        subPanel.setVisibility(View.VISIBLE);
        musicPanel.setVisibility(View.VISIBLE);
        speedView.setVisibility(View.GONE);
        templatePanel.setVisibility(View.GONE);
        panelTitle.setText(R.string.video_edit_music);
        timeBar.setVisibility(View.GONE);
        musicAdapter.select(musicIndex);
        musicIcon.clearAnimation();
        musicName.setSelected(false);
        musicName.setScrollEnable(false);
    }

    // 快放面板
    public final void showSpeedPanel() {
        panelTitle.setText(R.string.video_edit_speed);
        editPanel.setVisibility(View.GONE);
        cropPanel.setVisibility(View.VISIBLE);
        subPanel.setVisibility(View.VISIBLE);
        musicPanel.setVisibility(View.GONE);
        speedView.setVisibility(View.VISIBLE);
        templatePanel.setVisibility(View.GONE);
        timeBar.setVisibility(View.VISIBLE);
        timeBar.setPadding(0, 0, 0, 0);
    }

    /**
     * Records the map animation over the trimmed window as a video, then exports with it as the
     * second source. With no track points in the window, it exports without the map.
     */
    public final void exportWithMap(float duration, boolean isStartEndCrop, boolean hasBgm, boolean hasSpeed,
            boolean isMapOverlay) {
        // Keeps only the track points between leftProgress and rightProgress, so the recording
        // matches the trimmed clip.
        List gnrmcs = FilePathMapper.filterByTime(templateLayout.scope.track.getGnrmcs(false), leftProgress,
                rightProgress);
        if (!gnrmcs.isEmpty()) {
            mapContainer.setVisibility(View.VISIBLE);
            VTrack track = new VTrack(sourcePath);
            track.setGnrmcs(gnrmcs, false);
            pipMapOverlay.setTrack(track);
            pipMapOverlay.setFollowMode(true);
            // 剪切多长时间，地图叠加多长时间
            pipMapOverlay.setPlaybackSpeed((int) duration, speed);
            pipMapOverlay.startAnimation();
            // The recording lasts as long as the sped-up clip. For example, a 30.0 s window at
            // speed 2 gives 15.
            int mapDuration = (int) (duration / speed);
            // The file name starts with the current time, so repeated exports do not collide.
            String outPath = getTempDir() + System.currentTimeMillis() + "_pip_map.mp4";
            new TrackRecordVideoHelper(this, outPath)
                    .setOnCompleted(mapVideoPath -> onOverlayReady(mapDuration, duration, isStartEndCrop, hasBgm, hasSpeed,
                            isMapOverlay, (String) mapVideoPath))
                    .startRecord(mapView, mapDuration);
        } else {
            exportVideo(duration, isStartEndCrop, hasBgm, hasSpeed, isMapOverlay);
        }
    }

    /**
     * Shows the progress dialog and runs the edit pipeline in a BackgroundTask. Each step writes a
     * new time-named file in the temp directory and passes its path to the next step, and
     * onEditDone handles the result on the UI thread.
     */
    public final void exportVideo(float duration, boolean isStartEndCrop, boolean hasBgm, boolean hasSpeed,
            boolean isMapOverlay) {
        (progressDialog = TechProgressDialog.create(this, MessageFormat.format(getString(R.string.video_export_progress),
                getString(R.string.video_exporting)), Boolean.TRUE)).startLoading();
        // The dialog appears only after 300 ms, so quick exports finish without it.
        progressDialog.showDelayed(this, 300);
        new BackgroundTask() {
            // Extension of the saved file. It starts as the source's own and becomes mp4 when a ts
            // source is converted.
            public String extName = FileExtUtils.getExtension(sourcePath);

            @Override
            public Object doInBackground(Object params) {
                return runEdit((Void) params);
            }

            @Override
            public void onPostExecute(Object result) {
                onEditDone((Integer) result);
            }

            // Returns 0 on success or the first failing step's code. Speed or composition failures
            // give -4 and any exception gives -1. The steps run in order: ts conversion, remux,
            // crop, speed, audio, template or picture-in-picture composition, then the move into
            // the album.
            public Integer runEdit(Void params) {
                LogUtils.w(TAG, "=====================");
                LogUtils.w(TAG, "- duration\uff1a" + duration);
                LogUtils.w(TAG, "- isCrop\uff1a" + isStartEndCrop + ",mStartProgressMs=" + leftProgress
                        + ",mEndProgressMs=" + rightProgress);
                LogUtils.w(TAG, "- isRemoveSrcAudiod\uff1a" + muteSourceAudio + ",isMixAudio:" + hasBgm);
                LogUtils.w(TAG, "- curSpeed\uff1a" + speed);
                LogUtils.w(TAG, "- isHasPip\uff1a" + hasPip);
                LogUtils.w(TAG, "- isAddOverlay\uff1a" + addOverlay);
                LogUtils.w(TAG, "=====================");
                String srcVideoPath = sourcePath;
                String overlayVideoPath = overlayPath;
                float endTime = duration;
                String destDir = getTempDir();
                try {
                    // A ts source is converted to mp4 first, and the converted file then skips the
                    // remux step below.
                    boolean isTs = sourceFormat.equalsIgnoreCase("ts");
                    int converted;
                    int result;
                    // 1. ts 先转成 mp4
                    if (isTs) {
                        String destPath = destDir + System.currentTimeMillis() + "_ts.mp4";
                        result = VideoProcessor.tsToMp4(srcVideoPath, destPath);
                        if (result != 0) {
                            LogUtils.e(TAG, "to mp4 failed:" + srcVideoPath);
                            return result;
                        }
                        extName = "mp4";
                        srcVideoPath = destPath;
                        converted = 1;
                    } else {
                        converted = 0;
                        result = 0;
                    }
                    // A ts second video is converted too, whatever the main source's format.
                    if (hasPip && overlayFormat.equalsIgnoreCase("ts")) {
                        String pipTsPath = destDir + System.currentTimeMillis() + "_pip_ts.mp4";
                        result = VideoProcessor.tsToMp4(overlayVideoPath, pipTsPath);
                        if (result != 0) {
                            LogUtils.e(TAG, "to mp4 failed:" + srcVideoPath);
                            return result;
                        }
                        overlayVideoPath = pipTsPath;
                    }
                    // Remuxing runs only when nothing was converted and the source audio is kept.
                    // Its flag is true when the device cannot copy codecs or a speed change
                    // follows.
                    if (converted == 0 && !muteSourceAudio) {
                        String out = destDir + System.currentTimeMillis() + ".mp4";
                        result = VideoProcessor.remux(srcVideoPath, out, !OemUtils.isCopyCodecSupported() || hasSpeed);
                        if (result != 0) {
                            LogUtils.e(TAG, "to mp4 failed:" + srcVideoPath);
                            return result;
                        }
                        // A recorded map video is made to fit the window already, so it skips
                        // remuxing and cropping.
                        if (hasPip && !isMapOverlay) {
                            String pipOut = destDir + System.currentTimeMillis() + "_pip.mp4";
                            result = VideoProcessor.remux(overlayVideoPath, pipOut,
                                    OemUtils.isCopyCodecSupported() && !hasSpeed ? false : true);
                            if (result != 0) {
                                LogUtils.e(TAG, "pip to mp4 failed:" + overlayVideoPath);
                                return result;
                            }
                            overlayVideoPath = pipOut;
                        }
                        srcVideoPath = out;
                    }
                    // 主路与画中画一起剪切
                    if (isStartEndCrop) {
                        // Main video and picture-in-picture are cut to the same window, so the two
                        // stay aligned in time.
                        String destPath = destDir + System.currentTimeMillis() + "."
                                + FileExtUtils.getExtension(srcVideoPath);
                        result = VideoProcessor.crop(leftProgress, rightProgress, sourceDuration, srcVideoPath,
                                destPath, true);
                        if (result != 0) {
                            LogUtils.e(TAG, "crop failed:" + srcVideoPath);
                            return result;
                        }
                        if (hasPip && !isMapOverlay) {
                            String pipCropPath = destDir + System.currentTimeMillis() + "_pip."
                                    + FileExtUtils.getExtension(overlayVideoPath);
                            result = VideoProcessor.crop(leftProgress, rightProgress, overlayDuration,
                                    overlayVideoPath, pipCropPath, true);
                            if (result != 0) {
                                LogUtils.e(TAG, "crop failed:" + destPath);
                                return result;
                            }
                            overlayVideoPath = pipCropPath;
                        }
                        srcVideoPath = destPath;
                    }
                    // The speed change applies to both videos. Failure stops the export with -4.
                    if (hasSpeed) {
                        String destPath = destDir + System.currentTimeMillis() + "."
                                + FileExtUtils.getExtension(srcVideoPath);
                        if (!VideoProcessor.changeSpeed(srcVideoPath, destPath, speed)) {
                            LogUtils.e(TAG, "change speed failed:" + srcVideoPath);
                            return -4;
                        }
                        // The output length in seconds after the speed change. For example, 30.0 s
                        // at speed 2 is 15.0 s; it sizes the music track and the saved name.
                        endTime = duration / speed;
                        if (hasPip) {
                            String pipOut = destDir + System.currentTimeMillis() + "_pip."
                                    + FileExtUtils.getExtension(overlayVideoPath);
                            if (!VideoProcessor.changeSpeed(overlayVideoPath, pipOut, speed)) {
                                LogUtils.e(TAG, "change speed failed:" + destPath);
                                return -4;
                            }
                            overlayVideoPath = pipOut;
                        }
                        srcVideoPath = destPath;
                        result = 0;
                    }
                    // 去除原音或叠加背景音乐
                    String audioOut = destDir + System.currentTimeMillis() + "." + FileExtUtils.getExtension(srcVideoPath);
                    // Muted with music replaces the audio with the music. Muted without music
                    // strips the sound. Music alone also replaces the audio. With neither, this
                    // step is skipped.
                    if (muteSourceAudio) {
                        if (hasBgm) {
                            result = VideoLib.getInstance().replaceAudio(srcVideoPath, selectedMusicPath, audioOut, endTime);
                        } else {
                            result = VideoLib.getInstance().muteVideo(srcVideoPath, audioOut);
                        }
                        srcVideoPath = audioOut;
                    } else if (hasBgm) {
                        result = VideoLib.getInstance().replaceAudio(srcVideoPath, selectedMusicPath, audioOut, endTime);
                        srcVideoPath = audioOut;
                    }
                    if (result != 0) {
                        LogUtils.e(TAG, "audio mix failed:" + srcVideoPath);
                        return result;
                    }
                    // The template overlay is drawn over the window at the chosen speed. With a
                    // second video it is composed together with the picture-in-picture, and
                    // otherwise the callback feeds template frames during composition.
                    if (addOverlay) {
                        templateLayout.prepareExport(leftProgress, rightProgress, speed);
                        String overlayOut = destDir + System.currentTimeMillis() + "."
                                + FileExtUtils.getExtension(srcVideoPath);
                        FrameCallback callback = new ExportProgressCallback();
                        if (hasPip) {
                            videoProcessor.composePip(srcVideoPath, overlayVideoPath, overlayOut, true,
                                    CallbackFactory.fromLayout(pipTemplate), callback);
                        } else {
                            videoProcessor.composeOverlay(srcVideoPath, overlayOut, OemUtils.isHwEncodeEnabled(), true,
                                    callback);
                        }
                        // 等待合成结束
                        while (!callback.failed && !callback.succeeded && !callback.cancelled) {
                            // Polls every 500 ms on this background thread until the callback
                            // reports success, failure or cancel. There is no time limit.
                            TimeFormatter.sleep(500L);
                        }
                        if (!callback.succeeded) {
                            LogUtils.e(TAG, "overlay failed:" + srcVideoPath);
                            return -4;
                        }
                        srcVideoPath = overlayOut;
                        result = 0;
                    }
                    // Without a template, the second video still needs its own composition pass.
                    if (!addOverlay && hasPip) {
                        String pipOut = destDir + System.currentTimeMillis() + "."
                                + FileExtUtils.getExtension(srcVideoPath);
                        FrameCallback callback = new ExportProgressCallback();
                        videoProcessor.composePip(srcVideoPath, overlayVideoPath, pipOut, false,
                                CallbackFactory.fromLayout(pipTemplate), callback);
                        while (!callback.failed && !callback.succeeded && !callback.cancelled) {
                            TimeFormatter.sleep(500L);
                        }
                        if (!callback.succeeded) {
                            LogUtils.e(TAG, "overlay failed:" + srcVideoPath);
                            return -4;
                        }
                        srcVideoPath = pipOut;
                        result = 0;
                    }
                    // Saves only when some step produced a new file. The file moves into the album
                    // and is registered with the local resource service.
                    if (result == 0 && !srcVideoPath.equals(sourcePath)) {
                        LocalResService resService =
                                ((AlbumService) DalterexSDK.getModule("module_album")).localResService;
                        // Without an overlay and with a source whose name does not carry a time,
                        // an edit name is used. Otherwise a record-style name is used, built from
                        // the source name and the output length in seconds.
                        String dstVideoPath = FileExtUtils.getAlbumFilePath(!addOverlay
                                && !FileTimeUtils.hasTimeName(sourcePath)
                                ? FileTimeUtils.getEditName(sourcePath, (long) endTime)
                                : FileTimeUtils.getRecordName(sourcePath, (long) endTime)) + "." + extName;
                        FileExtUtils.moveFile(srcVideoPath, dstVideoPath);
                        VBaseFile file = resService.newFileSave(dstVideoPath);
                        // Posts an AlbumEBusMsg with the saved file on the default event bus.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AlbumEBusMsg(197637, file));
                        outputPath = dstVideoPath;
                    }
                    return result;
                } catch (Exception e) {
                    LogUtils.logException(TAG, e);
                    return -1;
                }
            }

            // Runs on the UI thread. A non-zero result shows the generic failure. A zero result
            // shows the saved toast, opens the result screen chosen by launchType and closes the
            // editor.
            public void onEditDone(Integer result) {
                LogUtils.w(TAG, "end edit video...");
                progressDialog.dismiss();
                if (result.intValue() != 0) {
                    showError(getString(R.string.video_edit_failed));
                } else if (result.intValue() != successCode) {
                    showToast(R.string.edit_saved_to_album);
                    if (launchType == 2) {
                        ExportNavigator.openEditResult(VideoEditActivity.this, outputPath);
                    } else {
                        ExportNavigator.openCropResult(VideoEditActivity.this, outputPath, rightProgress - leftProgress);
                    }
                    VideoEditActivity.this.finish();
                }
            }
        }.execute();
    }

    /**
     * Mutes or unmutes only the main player. The second video stays muted by seekAndPlay.
     */
    public final void setMediaMuted(boolean muted) {
        MediaPlayerController mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setMute(muted);
        }
    }

    /**
     * Position 0 hides the box and drops the second video. Positions 1 to 4 pin it to a corner
     * with the parent-alignment rules. Map layouts then show the map view in place of the second
     * player and its button.
     */
    public final void applyPipLayout(LayoutMode layout) {
        if (layout == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pipContainer.getLayoutParams();
        switch (layout.getPosition()) {
            case 0:
                // 关闭画中画
                pipContainer.setVisibility(View.GONE);
                overlayPath = "";
                overlayFormat = "";
                hasPip = false;
                return;
            case 1: // 右上
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 2: // 右下
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3: // 左上
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 4: // 左下
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            default:
                break;
        }
        pipContainer.setLayoutParams(layoutParams);
        ClickUtils.setVisible(true, pipContainer);
        ClickUtils.setVisible(!layout.isMapMode(), overlayButton, secondPlayView);
        ClickUtils.setVisible(layout.isMapMode(), mapView);
    }

    /**
     * Redraws the time labels and moves the playhead over the thumbnail strip, then reschedules
     * itself every 50 ms while the activity is not finishing. It stops rescheduling when the
     * player or the indicator's layout params are missing.
     */
    public final void updateProgressIndicator() {
        if (isFinishing()) {
            return;
        }
        updateTimeLabels();
        MediaPlayerController mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer == null) {
            return;
        }
        if (progressIndicator.getVisibility() == View.GONE) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) progressIndicator.getLayoutParams();
        if (layoutParams != null) {
            long currentPosition = mediaPlayer.getCurrentPosition();
            // Clamps the playhead to the window, so the indicator stays between the two thumbs.
            if (currentPosition <= leftProgress) {
                currentPosition = leftProgress;
            }
            if (currentPosition > rightProgress) {
                currentPosition = rightProgress;
            }
            templateLayout.showTime(currentPosition);
            // 指示器位置需减去 scrollPos 恢复到缩略图原点
            if (scrolling) {
                // Maps ms to strip pixels relative to the scrolled start. For example, at 30000 ms
                // with scrollPos 17660 and about 0.0118 px/ms, the offset is about 145 px after
                // the 186 px gap. While dragging, the indicator stays at the window start.
                float offset = (leftProgress - scrollPos) * pxPerMs;
                layoutParams.setMarginStart((int) (sideMargin + horizontalPadding + offset));
            } else {
                float offset = (currentPosition - scrollPos) * pxPerMs;
                layoutParams.setMarginStart((int) (sideMargin + horizontalPadding + offset));
            }
            progressIndicator.setLayoutParams(layoutParams);
            handler.sendEmptyMessageDelayed(UpdateProgress, 50L);
        }
    }

    /**
     * Previews a rate on both players and records it as pending. Only confirmEdit copies it into
     * speed for export.
     */
    public final void setSpeed(float speed) {
        MediaPlayerController mediaPlayer = playView.getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
        if (hasPip) {
            MediaPlayerController pipPlayer = secondPlayView.getMediaPlayer();
            if (pipPlayer != null) {
                pipPlayer.setSpeed(speed);
            }
        }
        this.pendingSpeed = speed;
    }

    /**
     * Shows or hides the template overlay and swaps the toggle icon. doExport reads the flag when
     * deciding addOverlay.
     */
    public final void setTemplateVisible(boolean visible) {
        this.templateVisible = visible;
        templateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        templateToggle.setImageResource(visible ? R.drawable.edit_template_shown : R.drawable.edit_template_hidden);
    }

    // 拖动时当前时间显示为 0
    public final void updateTimeLabels() {
        MediaPlayerController mediaPlayer = playView.getMediaPlayer();
        long zero = 0L;
        long pos;
        if (mediaPlayer == null || (pos = mediaPlayer.getCurrentPosition() - leftProgress) <= 0L) {
            pos = 0L;
        }
        currentTimeText.setText(formatTime(!scrolling ? pos : zero));
        totalTimeText.setText("/" + formatTime(rightProgress - leftProgress));
    }

    /**
     * The horizontal scroll switch is read by RecyclerView. initPlayer turns it off when the
     * source fits in one crop window.
     */
    public static final class ScrollLayoutManager extends LinearLayoutManager {
        public boolean canScroll = true;

        public ScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollHorizontally() {
            return canScroll;
        }
    }

    /**
     * Shows the thumbnails in frameItems, sized to the dimensions given by initPlayer. The list
     * grows as the handler appends frames.
     */
    public final class FrameThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int frameWidth;
        public int frameHeight;

        public FrameThumbAdapter(int rootWidth, int rootHeight) {
            frameWidth = rootWidth;
            frameHeight = rootHeight;
        }

        /**
         * A decoded bitmap wins when present. Otherwise the saved file is loaded by path, which is
         * how sendFrame delivers every frame.
         */
        public void bindThumb(ThumbViewHolder holder, int position) {
            ThumbData data = frameItems.get(position);
            // 优先使用 bitmap 加载
            Bitmap bitmap = data.bitmap;
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            } else if (data.path != null) {
                ImageLoader.loadFile(getBaseContext(), data.path, holder.image);
            }
        }

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_frame, viewGroup, false);
            return new ThumbViewHolder(view, frameWidth, frameHeight);
        }

        @Override
        public int getItemCount() {
            return frameItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumb((ThumbViewHolder) holder, position);
        }
    }

    // 首尾缩略图留出边距，RTL 时左右互换
    public final class FrameItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * itemCount is the planned frame count, so the end gap goes on the last planned thumbnail
         * even while extraction is still adding items.
         */
        public int edgeOffset;
        public int itemCount;

        public FrameItemDecoration(int edgeOffset, int itemCount) {
            this.edgeOffset = edgeOffset;
            this.itemCount = itemCount;
        }

        /**
         * The first thumbnail gets the gap on its left and the last on its right, so the strip
         * starts and ends level with the range bar. The sides are swapped for right-to-left
         * locales.
         */
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                rect.left = edgeOffset;
                rect.right = 0;
            } else if (position == itemCount - 1) {
                rect.left = 0;
                rect.right = edgeOffset;
            } else {
                rect.left = 0;
                rect.right = 0;
            }
            if (TextUtilsCompat.getLayoutDirectionFromLocale(view.getContext().getResources().getConfiguration().locale)
                    == View.LAYOUT_DIRECTION_RTL) {
                int left = rect.left;
                rect.left = rect.right;
                rect.right = left;
            }
        }
    }

    /**
     * Runs the extraction off the main thread over [startPts, endPts] with the planned frame
     * count. The mp4 path reads frames directly, and other formats go through VideoProcessor.
     */
    public final class FrameExtractThread extends Thread {
        public volatile boolean cancelled;
        public String videoPath;
        public long startPts;
        public long endPts;
        public int frameCount;
        public FrameExtractor extractor;

        public FrameExtractThread(int width, int height, String videoPath, long startPts, long endPts, int frameCount) {
            this.videoPath = videoPath;
            this.startPts = startPts;
            this.endPts = endPts;
            this.frameCount = frameCount;
            extractor = new FrameExtractor(width, height);
        }

        /**
         * Sets both this thread's flag and the extractor's. The extractor's flag is what the frame
         * loop checks between frames.
         */
        public void cancel() {
            cancelled = true;
            FrameExtractor frameExtractor = extractor;
            if (frameExtractor != null) {
                frameExtractor.cancel();
            }
        }

        @Override
        public void run() {
            // Checks for cancellation once before starting. After that, the extractor's own flag
            // decides.
            super.run();
            if (!cancelled && extractor != null) {
                if (sourceFormat.equalsIgnoreCase("mp4")) {
                    extractor.extractFrames(videoPath, startPts, endPts, frameCount);
                } else {
                    extractor.extractFramesAsync(videoPath, sourceDuration, frameCount);
                }
            }
        }
    }

    /**
     * Name and icon are mutable because the mute button rewrites entry 0.
     */
    public static final class MusicItem {
        public int icon;
        public String name;
        public String path;

        public MusicItem(int icon, String name, String path) {
            this.icon = icon;
            this.name = name;
            this.path = path;
        }
    }

    /**
     * Music list with single selection. selectedSet marks highlighted rows and selectedIndex
     * remembers the last selected one, so select can unmark it.
     */
    public final class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int selectedIndex = 0;
        public SparseBooleanArray selectedSet = new SparseBooleanArray();
        public int selectColor = VideoEditActivity.this.getColor(R.color.edit_music_selected);
        public int normalColor = VideoEditActivity.this.getColor(R.color.edit_text_white);

        /**
         * Clears every highlight and refreshes only the row at musicIndex, which is the one that
         * could be highlighted.
         */
        public void clearSelection() {
            selectedSet.clear();
            notifyItemChanged(musicIndex);
        }

        /**
         * A selected row shows the badge and the selected color. Only selected non-zero rows blink
         * and scroll their text, so the original-sound entry stays still.
         */
        public void bindMusic(MusicViewHolder holder, int index) {
            MusicItem item = musicItems.get(index);
            holder.text.setText(item.name);
            holder.image.setBackgroundResource(item.icon);
            boolean selected = selectedSet.get(index);
            if (selected && index != 0) {
                if (holder.image.getAnimation() == null) {
                    holder.image.setAnimation(blinkAnimation);
                }
                if (!holder.text.isSelected()) {
                    holder.text.setSelected(true);
                    holder.text.setScrollEnable(true);
                }
            } else {
                holder.image.clearAnimation();
                holder.text.setSelected(false);
                holder.text.setScrollEnable(false);
            }
            holder.badge.setVisibility(!selected ? View.GONE : View.VISIBLE);
            holder.text.setTextColor(selected ? selectColor : normalColor);
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_music, parent, false);
            return new MusicViewHolder(view);
        }

        /**
         * Unmarks the previous row and marks the new one, refreshing both rows. Selecting the same
         * index again only refreshes it.
         */
        public void select(int index) {
            int previous = selectedIndex;
            if (previous != index) {
                selectedSet.put(previous, false);
                notifyItemChanged(selectedIndex);
            }
            selectedSet.put(index, true);
            notifyItemChanged(index);
            selectedIndex = index;
        }

        @Override
        public int getItemCount() {
            return musicItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMusic((MusicViewHolder) holder, position);
        }
    }

    /**
     * Stores itself as the item view's tag, which onEffectFilterSelected uses to reach the icon
     * and label of the tapped row.
     */
    public final class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView text;

        public EffectViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = itemView.findViewById(R.id.effect_image);
            text = itemView.findViewById(R.id.effect_text);
            itemView.setTag(this);
        }

        @Override
        public void onClick(View view) {
            if (filterListener != null) {
                filterListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * selectColor marks enabled effects and normalColor disabled ones, with disabled icons drawn
     * at 30% opacity.
     */
    public final class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int selectColor = VideoEditActivity.this.getColor(R.color.edit_text_white);
        public int normalColor = VideoEditActivity.this.getColor(R.color.edit_effect_off);

        /**
         * Reads the enabled state from the EffectItem itself, so toggles made in
         * onEffectFilterSelected survive rebinding.
         */
        public void bindEffect(EffectViewHolder holder, int index) {
            EffectItem item = effectItems.get(index);
            holder.text.setText(DeviceStringHelper.getString(item.label));
            ImageLoader.load(VideoEditActivity.this, item.iconUrl, holder.image);
            boolean enabled = item.enabled;
            holder.image.setAlpha(enabled ? 1.0F : 0.3F);
            holder.text.setTextColor(enabled ? selectColor : normalColor);
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_effect, parent, false);
            return new EffectViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return effectItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEffect((EffectViewHolder) holder, position);
        }
    }

    /**
     * Template list with the same single-selection scheme as MusicAdapter. It also registers each
     * bound holder by template id for download progress.
     */
    public final class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int selectedIndex = 0;
        public final SparseBooleanArray selectedSet = new SparseBooleanArray();

        /**
         * Recording the holder here keeps templateHolders pointing at the row currently showing
         * this template as views are recycled.
         */
        public void bindTemplate(TemplateViewHolder holder, int index) {
            TemplateItem item = templateItems.get(index);
            templateHolders.put(item.id, holder);
            holder.titleView.setText(item.getName(item.names));
            ImageLoader.load(VideoEditActivity.this, item.thumbUrl, holder.thumbView);
            boolean selected = selectedSet.get(index);
            holder.container.setBackgroundColor(getColor(selected ? R.color.edit_accent : R.color.edit_item_bg));
            holder.titleView.setTextColor(getColor(selected ? R.color.edit_text_normal : R.color.edit_text_light));
            holder.newTag.setVisibility(Objects.equals(item.tag, "new") ? View.VISIBLE : View.GONE);
            holder.vipTag.setVisibility(Objects.equals(item.tag, "vip") ? View.VISIBLE : View.GONE);
            // 在线模板显示下载状态
            if (item.type == 2) {
                // Online templates (type 2) show a badge, and a progress of 0 or more also shows
                // the download bar. Local templates show neither.
                holder.badgeView.setVisibility(View.VISIBLE);
                if (item.progress >= 0) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(item.progress);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                holder.badgeView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_template, parent, false);
            return new TemplateViewHolder(view);
        }

        /**
         * Unmarks the previous template and marks the new one, refreshing both rows.
         */
        public void select(int index) {
            int previous = selectedIndex;
            if (previous != index) {
                selectedSet.put(previous, false);
                notifyItemChanged(selectedIndex);
            }
            selectedSet.put(index, true);
            notifyItemChanged(index);
            selectedIndex = index;
        }

        @Override
        public int getItemCount() {
            return templateItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTemplate((TemplateViewHolder) holder, position);
        }
    }

    /**
     * Passes taps with the adapter position to musicListener, which runs selectMusic.
     */
    public final class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public MarqueeTextView text;
        public ImageView badge;

        public MusicViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            image = itemView.findViewById(R.id.music_image);
            text = itemView.findViewById(R.id.music_name_text);
            badge = itemView.findViewById(R.id.music_badge);
        }

        @Override
        public void onClick(View view) {
            if (musicListener != null) {
                musicListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Passes taps to templateListener, which runs onTemplateSelected.
     */
    public final class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ViewGroup container;
        public final ImageView thumbView;
        public final TextView titleView;
        public final ImageView badgeView;
        public final ImageView newTag;
        public final ImageView vipTag;
        public final RoundProgressBar progressBar;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            container = itemView.findViewById(R.id.template_container);
            thumbView = itemView.findViewById(R.id.template_thumb);
            titleView = itemView.findViewById(R.id.template_title);
            badgeView = itemView.findViewById(R.id.template_badge);
            newTag = itemView.findViewById(R.id.template_new_tag);
            vipTag = itemView.findViewById(R.id.template_vip_tag);
            progressBar = itemView.findViewById(R.id.template_progress);
        }

        @Override
        public void onClick(View view) {
            if (templateListener != null) {
                templateListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Makes thumbnails at a fixed size and hands each one to the handler as a saved file path. The
     * cancelled flag is checked between frames.
     */
    public class FrameExtractor {
        public volatile boolean cancelled;
        public int width;
        public int height;

        public FrameExtractor(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Grabs the frame at pts ms, scales it, saves it as a JPEG in the temp directory and
         * returns the path. It returns null when no frame is decoded, the directory can't be made,
         * or anything throws.
         */
        public final String saveFrame(MediaMetadataRetriever retriever, long pts) {
            // The retriever takes microseconds, so 13636 ms becomes 13636000. OPTION_CLOSEST_SYNC
            // returns the nearest key frame, which is quicker to decode than an exact frame.
            long ptsUs = 1000L * pts;
            try {
                Bitmap frame = retriever.getFrameAtTime(ptsUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    Bitmap scaled = scaleBitmap(frame);
                    String saveDir = getTempDir();
                    String framePath;
                    if (FileExtUtils.ensureDir(saveDir)) {
                        framePath = saveDir + System.currentTimeMillis() + "_" + pts + ".jpeg";
                        ImageUtils.saveBitmap(scaled, framePath);
                    } else {
                        framePath = null;
                    }
                    // The scaled bitmap is recycled once written. The strip loads the file
                    // instead.
                    if (scaled != null && !scaled.isRecycled()) {
                        scaled.recycle();
                    }
                    return framePath;
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
            return null;
        }

        // 非 mp4 视频交给 VideoProcessor 异步抽帧
        public void extractFramesAsync(String srcVideo, long duration, int count) {
            // Seconds between frames. For example, 150000 ms over 12 frames gives 150000/12 =
            // 12500, then 12500/1000 = 12, so 12.0.
            float interval = duration / count / 1000L;
            // Each output index and frame path goes to sendFrame, which posts it to the handler in
            // callback order.
            videoProcessor.extractFrames(interval, count, srcVideo, getTempDir(), new FrameCallback() {
                @Override
                public void onOutput(String videoId, int index, Object output) {
                    sendFrame((String) output, index);
                }
            });
        }

        /**
         * Spreads count frames evenly from startPts to endPts with one retriever. The retriever is
         * closed in finally, including after a cancel or an exception.
         */
        public void extractFrames(String srcVideo, long startPts, long endPts, int count) {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(srcVideo);
                int lastIndex = count - 1;
                // The gap between frames so the last one lands on endPts. For example, 0 to 150000
                // with 12 frames gives a step of 150000/11 = 13636, so frame 10 is at 136360.
                long step = (endPts - startPts) / lastIndex;
                for (int i = 0; i < count; i++) {
                    // Checked before each frame, so a cancel stops after the current frame.
                    if (cancelled) {
                        LogUtils.w(TAG, "-------ok-stop-stop-->>>>>>>>>");
                        retriever.release();
                        return;
                    }
                    long timeMs = i * step + startPts;
                    // When frames are more than a second apart, the last frame is taken 800 ms
                    // before the end (149200 in the example). Otherwise it is taken at endPts
                    // itself.
                    if (i == lastIndex) {
                        if (step > 1000L) {
                            long pts = endPts - 800L;
                            sendFrame(saveFrame(retriever, pts), pts);
                        } else {
                            // 取最后一帧
                            sendFrame(saveFrame(retriever, endPts), endPts);
                        }
                    } else {
                        sendFrame(saveFrame(retriever, timeMs), timeMs);
                    }
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                IoUtils.closeQuietly(retriever);
            }
        }

        /**
         * Scales to exactly width by height, stretching as needed, and recycles the source bitmap.
         * For example, 1920 by 1080 to 141 by 108 uses factors of about 0.073 and 0.1.
         */
        public final Bitmap scaleBitmap(Bitmap src) {
            if (src == null) {
                return null;
            }
            int w = src.getWidth();
            int h = src.getHeight();
            float sw = width * 1.0F / w;
            float sh = height * 1.0F / h;
            Matrix matrix = new Matrix();
            matrix.postScale(sw, sh);
            Bitmap scaled = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
            if (!src.isRecycled()) {
                src.recycle();
            }
            return scaled;
        }

        /**
         * Wraps the path in a ThumbData and posts it as FrameExtracted. The handler appends it on
         * the main thread, and nothing is posted after onDestroy has nulled the handler.
         */
        public final void sendFrame(String framePath, long pts) {
            ThumbData data = new ThumbData();
            data.path = framePath;
            Message msg = Message.obtain();
            msg.obj = data;
            msg.what = FrameExtracted;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Sizes the image to the thumbnail size at construction, one pixel narrower than the item
     * width.
     */
    public final class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ThumbViewHolder(View itemView, int rootWidth, int rootHeight) {
            super(itemView);
            image = itemView.findViewById(R.id.frame_image);
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            if (lp != null) {
                // The width is rootWidth - 1, so a 141 px item draws a 140 px image.
                lp.width = rootWidth - 1;
                lp.height = rootHeight;
                image.setLayoutParams(lp);
            }
        }
    }

    /**
     * A thumbnail as either a bitmap or a saved file path. bindThumb prefers the bitmap.
     */
    public class ThumbData {
        public Bitmap bitmap;
        public String path;
    }

    /**
     * Callback for overlay and picture-in-picture composition. It supplies template frames by
     * timestamp and reports progress to the dialog, while runEdit polls its flags until the job
     * ends.
     */
    public class ExportProgressCallback extends FrameCallback {
        @Override
        public Bitmap onRequestFrame(String videoId, int progress, long pts) {
            // Returns the template's drawing at pts when the processor asks for a frame.
            return templateLayout.getFrameBitmap(pts);
        }

        @Override
        public void onProgress(String videoId, int progress, long pts, long maxTime, Object userData) {
            Log.v(TAG, "pts: " + pts + " progress:" + progress + " maxTime:" + maxTime);
            // Without picture-in-picture, the template frame for each progress timestamp is pushed
            // to the processor as the overlay.
            if (addOverlay && !hasPip) {
                Bitmap bitmap = templateLayout.getFrameBitmap(pts);
                if (bitmap != null) {
                    videoProcessor.pushOverlayFrame(bitmap);
                }
            }
            // 通知导出进度
            Message msg = Message.obtain();
            // Progress is capped at 100, so the dialog never shows more than 100%.
            msg.arg1 = Math.min(progress, 100);
            msg.what = ExportingProgress;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }
}
