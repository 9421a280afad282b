package player;

import android.content.Context;
import android.view.TextureView;

import render.FrameRenderer;

/**
 * A player with its own engine that draws on a TextureView: it keeps the engine's state
 * (playerState), the mirror flags, the decoder choice (isHwDecode, isSecFrame: frames also handed to
 * frameRenderer) and fits the view to the video. The window's play(url, type) and start() go to
 * setMediaPath and play.
 */
public abstract class TexturePlayer extends MediaPlayerController implements PlayerCallback {
    public final TextureView textureView;
    public final Context context;
    public MediaPlayerController.PlayerState playerState = MediaPlayerController.PlayerState.PLAYER_IDLE;
    public boolean mirrorVertical;
    public boolean mirrorHorizontal;
    public boolean isHwDecode = true;
    public boolean isSecFrame;
    public FrameRenderer frameRenderer;

    public TexturePlayer(TextureView textureView, Context context) {
        this.textureView = textureView;
        this.context = context;
    }

    @Override
    public void play(String url, int type) {
        setMediaPath(url, type);
    }

    @Override
    public void start() {
        play();
    }

    @Override
    public void release() {
        destroy();
    }

    public void flipVertical() {
        mirrorVertical = !mirrorVertical;
    }

    public void resetVertical() {
        mirrorVertical = false;
    }

    public void flipHorizontal() {
        mirrorHorizontal = !mirrorHorizontal;
    }

    public void resetHorizontal() {
        mirrorHorizontal = false;
    }

    /** Scales the view so the video keeps its aspect ratio inside it. */
    @Override
    public void updateVideoLayout() {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float videoRatio = (float) videoWidth / videoHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        float scaleX = videoRatio < viewRatio ? videoRatio / viewRatio : 1f;
        float scaleY = videoRatio > viewRatio ? viewRatio / videoRatio : 1f;
        textureView.post(() -> {
            textureView.setScaleX(scaleX);
            textureView.setScaleY(scaleY);
        });
    }
}
