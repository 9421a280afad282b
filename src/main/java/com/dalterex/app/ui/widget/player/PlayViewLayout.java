package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import helper.ImageLoader;
import player.MediaPlayerController;

/**
 * The album's play view: a cover picture shown until the video starts, looping on request, and
 * a choice of decoder (playerType 3 software, 4 hardware; Android's MediaPlayer picks the codec
 * itself, so switching only starts a fresh engine). mediaType 2 is a local file, 1 a stream.
 */
public class PlayViewLayout extends AbsPlayView {
    public int playerType = 4;
    public int mediaType;
    public boolean hwDecode;
    private boolean playLoop;
    private final ImageView coverView;

    public PlayViewLayout(Context context) {
        this(context, null);
    }

    public PlayViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerLib.setStateListener(this::onStateChanged);
    }

    public void setHwDecodeMode(boolean hwDecode) {
        this.hwDecode = hwDecode;
    }

    public void setPlayLoop(boolean loop) {
        playLoop = loop;
        playerLib.setLooping(loop);
    }

    public void switchPlayer(int type, Object extra) {
        playerType = type;
        usePlayer(new MediaPlayerController());
    }

    /** Releases the current player and plays through lib from now on, on this view's surface. */
    private void usePlayer(MediaPlayerController lib) {
        playerLib.release();
        playerLib = lib;
        playerLib.setLooping(playLoop);
        playerLib.setStateListener(this::onStateChanged);
        if (textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        if (controller != null) {
            controller.setPlayerLib(playerLib);
        }
    }

    /** Shows the thumbnail of the file until it plays. */
    public void setPlaybackCover(String path, String thumbPath, boolean remote) {
        mediaType = remote ? 1 : 2;
        coverView.setVisibility(View.VISIBLE);
        ImageLoader.load(getContext(), thumbPath, coverView);
    }

    private void onStateChanged(int state) {
        if (state == 2) {
            coverView.setVisibility(View.GONE);
        }
        if (controller != null) {
            controller.onPlayerStateChanged(state);
        }
    }

    @Override
    public void play(String path, long seekTime, Object extra) {
        if (mediaType == 0) {
            mediaType = path.startsWith("/") ? 2 : 1;
        }
        super.play(path, seekTime, extra);
        decodeState = 1;
        checkTrack();
    }

    public MediaPlayerController getMediaPlayer() {
        return playerLib;
    }

    /** Decoder in use (3 software, 4 hardware) and its state (1 while it decodes). */
    public int decodeMode = 4;
    public int decodeState;
    public boolean supportVideoZoom = true;
    private callback.DeviceCallback<Object> checkTrackAction;

    public void switchDecodeMode(int mode, Object extra) {
        decodeMode = mode;
        switchPlayer(mode, extra);
    }

    /**
     * The mode the view was set up in by initPlayer (3 and 4 the decoders; 11 a camera file played
     * in step with the camera, syncPlayback).
     */
    public int initMode;
    public boolean syncPlayback;

    /** Sets the view up for mode; 11 gets the camera's synchronized player (LiveTexturePlayer). */
    public void initPlayer(int mode, com.dalterex.app.core.modules.camera.model.Device device) {
        initMode = mode;
        switchPlayer(mode, device);
        if (mode == 11) {
            usePlayer(new player.LiveTexturePlayer());
        }
    }

    /** The GPS track of the video (path of its file) is ready: it goes with the video from now on. */
    public void loadTrack(String path) {
        trackPath = path;
        checkTrack();
    }

    public void setSupportVideoZoom(boolean support) {
        supportVideoZoom = support;
    }

    public void setScreenSize(boolean portrait, int screenWidth, int screenHeight) {
        updateLayout(portrait, screenWidth, screenHeight);
    }

    /**
     * Called once per play with {template data found, map track found}: both are the GPS track of the video
     * (trackPath) being present.
     */
    public void setCheckTrackAction(callback.DeviceCallback<Object> action) {
        checkTrackAction = action;
    }

    private void checkTrack() {
        if (checkTrackAction != null) {
            boolean hasTrack = trackPath != null && new java.io.File(trackPath).exists();
            checkTrackAction.invoke(new boolean[]{hasTrack, hasTrack});
        }
    }
}
