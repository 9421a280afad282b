/*
 * A FrameLayout that stacks control layers in order of level, turns confirmed single taps into
 * show or hide calls on those layers, passes player messages from the shared EventHandler to
 * handlePlayerMessage, and sets the activity's screen orientation. setMediaPlayer supplies the
 * player, texture view and auto-rotate flag, and builds the orientation sensor helper when
 * auto-rotate is on. Attaching to a window registers the message handler and starts that helper;
 * detaching undoes both. The playback operations here hand off to VideoControllerDefaults, and
 * subclasses may override them. A change in configuration reaches every layer as a play window
 * status.
 */
package com.dalterex.base.widget.player.core;

import common.LogUtils;

import player.MediaPlayerController;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.libs.player.EventHandler;

import handler.PlayerHandler;

import java.util.LinkedList;

import playercontrol.VideoControllerDefaults;
import playercontrol.VideoController;
import playercontrol.ControlLayer;
import playercontrol.PlayListener;
import playercontrol.PlayWindowStatus;
import playercontrol.OrientationSensorHelper;

/**
 * 控制类, 用来管理各个悬浮界面和事件.
 */
public abstract class BaseVideoWindowController extends FrameLayout implements VideoController {

    /**
     * addLayer keeps this list in ascending layer level, with each layer at the same index as its
     * view among the children.
     */
    public final LinkedList<ControlLayer> layers = new LinkedList<>();
    public GestureDetector gestureDetector;
    public boolean locked = false;
    public boolean controlsShown = true;
    public MediaPlayerController mediaPlayer;
    public BaseActivity activity;
    public boolean autoRotate = false;
    public View textureView;
    public String videoPath;
    public OrientationSensorHelper orientationHelper;
    /**
     * Messages that arrive before any player is set are dropped, so handlePlayerMessage only runs
     * once mediaPlayer has been assigned.
     */
    public final PlayerHandler messageHandler = new PlayerHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            handlePlayerMessage(msg.what, msg.obj);
        }
    };

    private void initGestureDetector(Context context) {
                gestureDetector = new GestureDetector(context, new TapGestureListener(this));

    }

    /**
     * Forces the opposite of the activity's current orientation. With autoRotate on,
     * updateOrientation runs 2000 ms later and gives control back to the sensor if system
     * auto-rotation is enabled.
     */
    @Override
    public void requestOrientation() {
        BaseActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(activity.isLandscape() ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (autoRotate) {
            postDelayed(this::updateOrientationDelayed, 2000);
        }
    }

    @Override
    public void removePlayListener(PlayListener listener) {

        VideoControllerDefaults.removePlayListener(this, listener);
    }

    @Override
    public void addPlayListener(PlayListener listener) {

        VideoControllerDefaults.addPlayListener(this, listener);
    }

    @Nullable
    public MediaPlayerController getMediaPlay() {
        return mediaPlayer;
    }

    @Override
    public long[] getProgress() {
        return VideoControllerDefaults.getProgress(this);
    }

    @Nullable
    public View getTextureView() {
        return textureView;
    }

    /**
     * Returns 0 while no player is set.
     */
    public long getTotalTime() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Returns {0, 0} while no player is set, so callers always get a two-element array.
     */
    public int[] getVideoWidthAndHeight() {
        if (mediaPlayer != null) {
            return new int[] {mediaPlayer.videoWidth, mediaPlayer.videoHeight};
        }
        return new int[] {0, 0};
    }

    @Override
    public boolean isPlaying() {
        return VideoControllerDefaults.isPlaying(this);
    }

    @Override
    public boolean isPaused() {

        return VideoControllerDefaults.isPaused(this);
    }

    @Override
    public void seekTo(long position, boolean start) {

        VideoControllerDefaults.seekTo(this, position, start);
    }

    @Override
    public void setPlayState(boolean isPlaying, int type) {
        VideoControllerDefaults.setPlayState(this, isPlaying, type);
    }

    public BaseVideoWindowController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoWindowController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoWindowController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector(context);

    }

    /**
     * A system auto-rotate setting of 1 hands rotation to the sensor. Any other value locks the
     * activity to the orientation it is in now, so a landscape activity with auto-rotate off stays
     * landscape.
     */
    public void updateOrientation(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        boolean isAutoRotation =  Settings.System.getInt(activity.getContentResolver(),
                "accelerometer_rotation", 0) == 1;
        if (isAutoRotation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            activity.setRequestedOrientation(!activity.isLandscape() ?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Later layers draw above earlier ones. The view and the list entry are inserted at the same
     * index so the two stay aligned.
     */
    public void addLayer(ControlLayer layer){
        if(layers.isEmpty()){
            addView(layer.getLayerView());
            layers.add(layer);
        }else {
            int index = findInsertIndex(layer.getLayerLevel());
            addView(layer.getLayerView(), index);
            layers.add(index, layer);
        }
    }
    /**
     * The view's context must be a BaseActivity, or the cast throws. The handler is registered
     * first so player messages reach this view from the moment it is attached.
     */
    @Override
    public void onAttachedToWindow() {
        EventHandler.getInstance().addHandler(messageHandler);
        activity =(BaseActivity) getContext();
        if (orientationHelper != null) {
            orientationHelper.start();
        }
        super.onAttachedToWindow();
    }

    /**
     * The orientation helper is stopped but kept, so attaching again restarts the same helper.
     */
    @Override
    public void onDetachedFromWindow() {
        EventHandler.getInstance().removeHandler(messageHandler);
        if (orientationHelper != null) {
            orientationHelper.stop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing until activity has been set by attaching or by setMediaPlayer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activity == null) {
            return;
        }
        // 屏幕方向改变后设置新窗口的对应状态
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPlayWindowStatus(PlayWindowStatus.STATUE_FULL_SCREEN);
        } else {
            setPlayWindowStatus(PlayWindowStatus.STATUE_NORMAL);
        }
    }

    /**
     * 播放暂停
     */
    @Override
    public void pause() {
        VideoControllerDefaults.pause(this);
    }

    /**
     * 清空所有图层.
     */
    public void removeAllLayers() {
        layers.clear();
        removeAllViews();
    }

    /**
     * Scans from the top and returns the slot after the highest layer whose level is not greater
     * than zIndex, so equal levels go after the existing ones. For levels [1, 3, 5] and zIndex 3:
     * i=2 has level 5 and does not match, i=1 has level 3 and returns 2, which gives [1, 3, 3, 5].
     * A zIndex below every level returns 0.
     */
    public final int findInsertIndex(int zIndex) {
        // 索引值 0 ~ layers.size()-1
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (zIndex >= layers.get(i).getLayerLevel()) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Always returns true, so this view keeps receiving the rest of each gesture, including the up
     * event the detector needs to confirm a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;

    }

    /**
     * 设置是否锁住屏幕, 锁住时不切换控制器的显示状态.
     */
    public void setLock(boolean locked) {
        this.locked = locked;
    }

    /**
     * 重新设置播放器
     * @param mediaPlayer 播放器实例.
     */
    @CallSuper
    public void setMediaPlayer(MediaPlayerController mediaPlayer, View textureView, boolean autoRotate) {
        this.mediaPlayer = mediaPlayer;
        this.autoRotate = autoRotate;
        this.textureView = textureView;
        activity = (BaseActivity) getContext();
        if(autoRotate) {
            if (this.orientationHelper != null) {
                this.orientationHelper.stop();
            }
            this.orientationHelper = new OrientationSensorHelper(activity, new Handler(Looper.getMainLooper()), this::onSensorOrientationChanged).start();
        }
    }

    /**
     * 静音控制
     */
    public void setMute(boolean isReady) {
        // Without a player the call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.setMute(isReady);
        }
    }

    /**
     * Every layer receives the status, in layer order.
     */
    public void setPlayWindowStatus(PlayWindowStatus status) {
        for (ControlLayer layer : layers) {
            layer.onPlayWindowStatusChanged(status);
        }
    }

    @Override
    public void stop() {
        VideoControllerDefaults.stop(this);
    }

    /**
     * The sensor callback and the delayed post from requestOrientation both reapply
     * updateOrientation using the current activity.
     */
    public final void onSensorOrientationChanged() {
        updateOrientation(activity);
    }

    public final void updateOrientationDelayed() {
        updateOrientation(activity);
    }

    /**
     * Subclasses override this to act on player messages. The base version only logs.
     */
    public void handlePlayerMessage(int what, Object obj) {
        if(what!=259) {
            LogUtils.debug("BaseVideoWindowController", "what = " + what);
        }
        if(what==274){
            LogUtils.debug("BaseVideoWindowController", "\u51FA\u56FE\u65F6\u95F4: ${System.currentTimeMillis() - videoOutStartTime}");

        }

    }

    /**
     * Returns false when no player is set, so the caller knows the speed was not applied.
     */
    public boolean setPlaybackSpeed(float speed) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setSpeed(speed);
            return true;
        }
        return false;
    }

    /**
     * Keeps the current texture view and autoRotate flag. Does nothing until setMediaPlayer has
     * supplied a texture view.
     */
    public void rebindMediaPlayer(MediaPlayerController mediaPlayer) {
        if (textureView == null) {
            return;
        }
        setMediaPlayer(mediaPlayer, textureView, autoRotate);
    }

    public static class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final BaseVideoWindowController controller;

        public TapGestureListener(BaseVideoWindowController controller) {
            this.controller = controller;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            controller.toggleControls(null);
            return super.onSingleTapUp(e);
        }
    }

    /**
     * 切换显示或隐藏控制器
     *
     * @param isShow true显示，false隐藏。为null是切换显隐状态。
     */
    public void toggleControls(Boolean isShow) {
        // While locked, neither the flag nor the layers change, so a toggle request is dropped
        // rather than stored for later.
        if (locked) {
            return;
        }
        if (isShow == null) {
            controlsShown = !controlsShown;
        } else {
            controlsShown = isShow;
        }
        // Every layer is told the resulting state, even when it did not change.
        for (ControlLayer layer : layers) {
            layer.onControlsVisibilityChanged(controlsShown);
        }
    }
}
