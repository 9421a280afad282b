package com.dalterex.app.device.playback.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.player.core.VideoPlayWindowController;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogHelper;
import camera.playback.CameraPlaybackViewModel;
import kotlin.Pair;
import panel.PlaybackPanel;
import panel.WindowStatus;
import player.MediaPlayerController;

/**
 * The playback timeline's player window over the video: holds the time ruler and the panels (OSD,
 * speed grid) stacked by layer order over the player the playback view set. A time chosen on the
 * ruler goes, past the time-line VIP check, to the view model, which finds the video and offset to
 * play; the view model's current play (video, offset) is played here as the controller plays a
 * path: the camera's file through the local caching proxy, a copy on the phone directly.
 */
public class CameraPlaybackControllerView extends VideoPlayWindowController {
    private static final long HIDE_DELAY_MS = 3000;

    private CameraPlaybackViewModel viewModel;
    private CameraPlaybackOsdView osdView;
    private CameraPlaybackSpeedGridView speedGridView;
    private TimeRulerView rulerView;
    private final List<PlaybackPanel> panels = new ArrayList<>();
    private WindowStatus windowStatus = WindowStatus.STATUE_NORMAL;
    /** The offset (ms) to seek to once the video plays; the controller plays a video from its start. */
    private long startOffset = -1;

    private final Runnable hideControls = () -> setControlsVisible(false);
    private final Runnable playbackTimer = new Runnable() {
        @Override
        public void run() {
            Pair<RemoteVideo, Long> current = viewModel.getCurrentPlayLiveData().getValue();
            if (current != null && isPlaying()) {
                rulerView.setCursor(current.getFirst().startTime * 1000L + mediaPlayer.getCurrentPosition());
            }
            postDelayed(this, 500);
        }
    };

    public CameraPlaybackControllerView(Context context) {
        this(context, null);
    }

    public CameraPlaybackControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A video already downloaded to the album plays from there.
        setProxyDirectory(StorageMgr.USER_VIDEO_PATH);
    }

    public void bind(Lifecycle lifecycle, CameraPlaybackViewModel viewModel) {
        this.viewModel = viewModel;
        removeAllViews();
        panels.clear();
        rulerView = new TimeRulerView(getContext());
        addView(rulerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (40 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
        rulerView.setOnTimeSelectedListener(this::onTimeSelected);
        osdView = new CameraPlaybackOsdView(getContext(), viewModel, this);
        speedGridView = new CameraPlaybackSpeedGridView(getContext(), viewModel, this);
        addPanel(osdView);
        addPanel(speedGridView);

        LifecycleOwner owner = () -> lifecycle;
        viewModel.getPlaybackMapLiveData().observe(owner, map -> {
            rulerView.setRulers(viewModel.getCurrentRulers());
            osdView.setPositionVisible(map != null && map.size() > 1);
        });
        viewModel.getCurrentPlayLiveData().observe(owner, this::play);
        viewModel.getSpeedOptionsLiveData().observe(owner, options -> {
            if (options != null && options.getShow()) {
                speedGridView.setPlaySpeedData(options);
            }
        });
    }

    private void addPanel(PlaybackPanel panel) {
        int index = 0;
        while (index < panels.size() && panels.get(index).getLayerOrder() <= panel.getLayerOrder()) {
            index++;
        }
        panels.add(index, panel);
        // The ruler stays the first child, under every panel.
        addView(panel.getView(), index + 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panel.onWindowStatusChanged(windowStatus);
    }

    private void onTimeSelected(long timeMs) {
        DialogHelper.checkVipAndRun((BaseActivity) getContext(), Func.VIP_TIME_LINE,
                () -> viewModel.selectTime(timeMs));
    }

    private void play(Pair<RemoteVideo, Long> current) {
        if (current == null || mediaPlayer == null) {
            return;
        }
        String url = viewModel.playUrl(current.getFirst());
        if (url == null) {
            return;
        }
        // A camera that cannot seek in its files plays the video from its start.
        startOffset = mediaPlayer.seekEnabled ? current.getSecond() : -1L;
        setVideoPath(url);
        setPlayState(true, viewModel.getLastMediaType());
        osdView.setCenterPlayButtonVisible(false);
        startPlaybackTimer();
    }

    /** Takes the player (the previous one is released); it seeks to the pending offset once it plays. */
    @Override
    public void setMediaPlayer(MediaPlayerController player, View textureView, boolean autoRotate) {
        if (mediaPlayer != null && mediaPlayer != player) {
            mediaPlayer.release();
        }
        super.setMediaPlayer(player, textureView, autoRotate);
        player.setStateListener(state -> {
            if (state == 2 && startOffset > 0) {
                long offset = startOffset;
                startOffset = -1;
                seekTo(offset, false);
            }
        });
    }

    public int playState() {
        return mediaPlayer == null ? 0 : mediaPlayer.getState();
    }

    public boolean bufferingState() {
        return playState() == 1;
    }

    public boolean errorState() {
        return playState() == -1;
    }

    public boolean playerReady() {
        return playState() >= 2;
    }

    public Size videoSize() {
        int[] size = getVideoWidthAndHeight();
        return new Size(size[0], size[1]);
    }

    public long progress() {
        return getProgress()[0];
    }

    @Override
    public void pause() {
        removeCallbacks(playbackTimer);
        super.pause();
    }

    @Override
    public void stop() {
        removeCallbacks(playbackTimer);
        super.stop();
        if (osdView != null) {
            osdView.setCenterPlayButtonVisible(true);
        }
    }

    public void stopPlayer() {
        stop();
    }

    /** Stops and lets go of the player and the proxy; no play request is left pending. */
    @Override
    public void release() {
        stop();
        cancelHide();
        super.release();
        mediaPlayer = null;
        if (viewModel != null) {
            viewModel.getDebouncer().cancel();
        }
    }

    public void startPlaybackTimer() {
        removeCallbacks(playbackTimer);
        post(playbackTimer);
    }

    public void cancelHide() {
        removeCallbacks(hideControls);
    }

    /** A tap on the window shows or hides the ruler and panels; shown while playing, they hide again. */
    @Override
    public void toggleControls(Boolean isShow) {
        super.toggleControls(isShow);
        cancelHide();
        setControlsVisible(controlsShown);
        if (controlsShown && isPlaying()) {
            postDelayed(hideControls, HIDE_DELAY_MS);
        }
    }

    public void setControlsVisible(boolean visible) {
        controlsShown = visible;
        rulerView.setVisibility(visible ? VISIBLE : GONE);
        for (PlaybackPanel panel : panels) {
            panel.setControlsVisible(visible);
        }
    }

    public void toggleFullScreen() {
        windowStatus = windowStatus == WindowStatus.STATUE_NORMAL ? WindowStatus.STATUE_FULL_SCREEN : WindowStatus.STATUE_NORMAL;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(windowStatus == WindowStatus.STATUE_FULL_SCREEN
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        for (PlaybackPanel panel : panels) {
            panel.onWindowStatusChanged(windowStatus);
        }
    }

    /** Whether the player took the speed. */
    public boolean applySpeed(Float ratio) {
        return ratio != null && setPlaybackSpeed(ratio);
    }

    /** Back to 1x with sound, and the options with it. */
    public void clearSpeed() {
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(1f);
            mediaPlayer.setMute(false);
        }
        viewModel.refreshSpeedOptions(getContext());
    }

    public void setSpeedGridVisible(boolean visible) {
        if ((speedGridView.getVisibility() == VISIBLE) != visible) {
            speedGridView.toggleVisibility();
        }
    }

    public boolean isSpeedPanelShown() {
        return speedGridView != null && speedGridView.getVisibility() == VISIBLE;
    }

    /** Shows or hides the speed panel; from: who asked (1: the play button). */
    public void setSpeedPanel(boolean shown, int from) {
        setSpeedGridVisible(shown);
    }

    /** The speed options as a grid (what the portrait menu button opens). */
    public void showSpeedOptions() {
        if (mediaPlayer != null) {
            viewModel.getSpeedOptionsLiveData().setValue(viewModel.buildSpeedOptions(getContext(),
                    mediaPlayer instanceof localplayer.LocalMediaPlayer, true));
        }
    }

    public CameraPlaybackOsdView getOsdView() {
        return osdView;
    }
}
