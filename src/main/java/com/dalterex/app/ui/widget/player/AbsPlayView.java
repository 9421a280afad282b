package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import player.MediaPlayerController;

/**
 * A view that plays one video: a TextureView drawn by the player engine (playerLib), with the
 * controller bar the screen hands it. trackPath names the GPS track of the video being played.
 */
public class AbsPlayView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public String trackPath;
    public MediaPlayerController playerLib = new MediaPlayerController();
    public SimplePlayerControllerLayout controller;
    public final TextureView textureView;
    private Surface surface;

    public AbsPlayView(Context context) {
        this(context, null);
    }

    public AbsPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Plays path from seekTime ms (negative: from the start). */
    public void play(String path, long seekTime, Object extra) {
        playerLib.play(path, seekTime);
        if (controller != null) {
            controller.onPlayStarted();
        }
    }

    public void stopPlay() {
        playerLib.stop();
    }

    public void pausePlayback() {
        playerLib.pause();
    }

    /** The video's GPS track could not be had: the view plays it without one. */
    public void onTrackLoadFailed() {
        trackPath = null;
    }

    public void release() {
        playerLib.release();
    }

    /** The screen turned: the player keeps filling the view. */
    public void updateLayout(boolean portrait, int screenWidth, int screenHeight) {
        requestLayout();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        playerLib.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        playerLib.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
