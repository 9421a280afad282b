package com.dalterex.app.device.playback.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.netdev.fw.Func;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogHelper;
import camera.playback.CameraPlaybackViewModel;
import kotlin.Pair;
import panel.PlaybackPanel;
import panel.WindowStatus;
import player.MediaPlayerController;

/**
 * The playback timeline's player window over the video: holds the player, the time ruler and the
 * panels (OSD, speed grid) stacked by layer order. A time chosen on the ruler goes, past the
 * time-line VIP check, to the view model, which finds the video and offset to play; the view
 * model's current play (video, offset) is played here on the player the playback view set.
 */
public class CameraPlaybackControllerView extends FrameLayout {
    private static final long HIDE_DELAY_MS = 3000;

    private CameraPlaybackViewModel viewModel;
    private CameraPlaybackOsdView osdView;
    private CameraPlaybackSpeedGridView speedGridView;
    private TimeRulerView rulerView;
    private final List<PlaybackPanel> panels = new ArrayList<>();
    private MediaPlayerController mediaPlay;
    private View surfaceView;
    private WindowStatus windowStatus = WindowStatus.STATUE_NORMAL;
    private boolean controlsVisible = true;

    private final Runnable hideControls = () -> setControlsVisible(false);
    private final Runnable playbackTimer = new Runnable() {
        @Override
        public void run() {
            Pair<RemoteVideo, Long> current = viewModel.getCurrentPlayLiveData().getValue();
            if (current != null && mediaPlay != null && mediaPlay.isPlaying()) {
                rulerView.setCursor(current.getFirst().startTime * 1000L + mediaPlay.getCurrentPosition());
            }
            postDelayed(this, 500);
        }
    };

    public CameraPlaybackControllerView(Context context) {
        this(context, null);
    }

    public CameraPlaybackControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        setOnClickListener(v -> {
            setControlsVisible(!controlsVisible);
            if (controlsVisible && isPlaying()) {
                postDelayed(hideControls, HIDE_DELAY_MS);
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
        if (current == null || mediaPlay == null) {
            return;
        }
        String url = viewModel.playUrl(current.getFirst());
        if (url == null) {
            return;
        }
        // A camera that cannot seek in its files plays the video from its start.
        mediaPlay.play(url, mediaPlay.seekEnabled ? current.getSecond() : -1L);
        osdView.setCenterPlayButtonVisible(false);
        startPlaybackTimer();
    }

    public MediaPlayerController getMediaPlay() {
        return mediaPlay;
    }

    /** The view the player draws on when it is a TextureView (else null). */
    public TextureView getTextureView() {
        return surfaceView instanceof TextureView ? (TextureView) surfaceView : null;
    }

    /** Takes the player (the previous one is released); playNow: play the current video on it at once. */
    public void setMediaPlayer(MediaPlayerController player, View surfaceView, boolean playNow) {
        if (mediaPlay != null && mediaPlay != player) {
            mediaPlay.release();
        }
        mediaPlay = player;
        this.surfaceView = surfaceView;
        if (playNow) {
            play(viewModel.getCurrentPlayLiveData().getValue());
        }
    }

    public int playState() {
        return mediaPlay == null ? 0 : mediaPlay.getState();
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
        return mediaPlay == null ? new Size(0, 0) : new Size(mediaPlay.videoWidth, mediaPlay.videoHeight);
    }

    public long progress() {
        return mediaPlay == null ? 0 : mediaPlay.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mediaPlay != null && mediaPlay.isPlaying();
    }

    public void pause() {
        removeCallbacks(playbackTimer);
        if (mediaPlay != null) {
            mediaPlay.pause();
        }
    }

    public void stop() {
        stopPlayer();
    }

    public void stopPlayer() {
        removeCallbacks(playbackTimer);
        if (mediaPlay != null) {
            mediaPlay.stop();
        }
        if (osdView != null) {
            osdView.setCenterPlayButtonVisible(true);
        }
    }

    /** Stops and lets go of the player; no play request is left pending. */
    public void release() {
        stopPlayer();
        cancelHide();
        if (mediaPlay != null) {
            mediaPlay.release();
            mediaPlay = null;
        }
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

    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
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

    public void setMute(boolean mute) {
        if (mediaPlay != null) {
            mediaPlay.setMute(mute);
        }
    }

    /** Whether the player took the speed. */
    public boolean applySpeed(Float ratio) {
        if (mediaPlay == null || ratio == null) {
            return false;
        }
        mediaPlay.setSpeed(ratio);
        return true;
    }

    /** Back to 1x with sound, and the options with it. */
    public void clearSpeed() {
        if (mediaPlay != null) {
            mediaPlay.setSpeed(1f);
            mediaPlay.setMute(false);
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
        if (mediaPlay != null) {
            viewModel.getSpeedOptionsLiveData().setValue(viewModel.buildSpeedOptions(getContext(),
                    mediaPlay instanceof localplayer.LocalMediaPlayer, true));
        }
    }

    public CameraPlaybackOsdView getOsdView() {
        return osdView;
    }
}
