/*
 * Plays a media path through an IjkMediaPlayer into a TextureView, keeping its own playerState and
 * reporting each step as an EventHandler callback. setMediaPath and play hand the path to
 * startPrepareThread, whose background thread runs doPrepare to create or reset the player, apply
 * options, set the data source and start async preparation. The prepared and video-size listeners
 * start playback only after both have fired, in either order. The info listener sets up a direct
 * secondary frame buffer and then passes later frames to frameRenderer. Errors, stop and surface
 * destruction end in releasePlayer, which drops the native player, so the next prepare builds a
 * new one.
 */
package rennevex;

import utils.IoUtils;
import util.Logger;
import util.NamedThread;
import common.StringUtils;

import player.MediaPlayerController;
import player.PlayerCallback;
import player.TexturePlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.dalterex.libs.player.EventHandler;
import com.dalterex.libs.player.PlayerConfig;
import com.dalterex.libs.utils.decoder.DecodedFrame;
import com.dalterex.libs.utils.decoder.DecoderCallback;
import com.dalterex.libs.utils.decoder.DecoderEvent;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkRenneVexPlayer extends TexturePlayer implements PlayerCallback, DecoderCallback {
    /**
     * Null until initPlayer runs and set back to null by releasePlayer, so most methods check it
     * before use.
     */
    public IjkMediaPlayer ijkPlayer;
    /**
     * Set only by the video-size listener and cleared by resetSurface, stop and releasePlayer;
     * playback starts only when this is true and the state is PLAYER_PREPARED.
     */
    public boolean isVideoSizeKnown;
    /**
     * Only read by the buffering-update log line.
     */
    public boolean isStartPlayWithBuffer;
    /**
     * Assigned only when doPrepare sets a data source; startPrepareThread compares against it to
     * decide on a reset, and the snapshot paths open it again.
     */
    public String videoPath = "";
    /**
     * Wraps the TextureView's current SurfaceTexture; replaced by resetSurface and by
     * onSurfaceTextureAvailable.
     */
    public Surface surface;
    /**
     * Makes frameRenderer.prepare run once per source; cleared on a source reset in doPrepare and
     * in stop.
     */
    public boolean isRendererPrepared = false;
    /**
     * The listeners are built once in the constructor and attached again to every player that
     * initPlayer creates.
     */
    public IMediaPlayer.OnErrorListener onErrorListener;
    public IMediaPlayer.OnPreparedListener onPreparedListener;
    public IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    public IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    public IMediaPlayer.OnCompletionListener onCompletionListener;
    public IMediaPlayer.OnInfoListener onInfoListener;
    public TextureView.SurfaceTextureListener surfaceTextureListener;

    /**
     * The DecoderCallback methods below have empty bodies, so decoder events that reach this
     * object are ignored.
     */
    @Override
    public void onFrameDecoded(DecodedFrame frame) {
    }

    @Override
    public void onDecodeState(int i) {
    }

    @Override
    public void onDecodeSize(int i, int i2) {
    }

    @Override
    public void onDecodeError(int i) {
    }

    @Override
    public void onDecodeEvent(DecoderEvent event) {
    }

    @Override
    public void onDecodeProgress(int i) {
    }

    /**
     * Also runs from onSurfaceTextureDestroyed, so losing the texture releases the native player.
     */
    @Override
    public void destroy() {
        Logger.w("JieliIjkRenneVexLib", "destory");
        releasePlayer(true);
    }

    @Override
    public void flipVertical() {
        // mirrorVertical is read after the superclass call, so the 180-degree X rotation follows
        // whatever flag state super leaves behind.
        super.flipVertical();
        this.textureView.setRotationX(this.mirrorVertical ? 180.0f : 0.0f);
    }

    @Override
    public void resetVertical() {
        super.resetVertical();
        this.textureView.setRotationX(0.0f);
    }

    @Override
    public long getCurrentPosition() {
        return 0L;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public boolean isPaused() {
        // Reads only the stored state and does not query the native player.
        return this.playerState == MediaPlayerController.PlayerState.PLAYER_PAUSE;
    }

    @Override
    public boolean isPlaying() {
        // Can move the state up to PLAYER_PLAYING when the native player reports playing, but
        // never moves it down; for example, a PLAYER_PAUSE state with native playback still
        // running becomes PLAYER_PLAYING.
        IjkMediaPlayer ijkMediaPlayer = this.ijkPlayer;
        if (ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
            this.playerState = MediaPlayerController.PlayerState.PLAYER_PLAYING;
        }
        return this.playerState == MediaPlayerController.PlayerState.PLAYER_PLAYING;
    }

    @Override
    public void flipHorizontal() {
        super.flipHorizontal();
        // Rotating 180 degrees around the Y axis mirrors the view horizontally; the flag is read
        // after super updates it.
        this.textureView.setRotationY(this.mirrorHorizontal ? 180.0f : 0.0f);
    }

    @Override
    public void resetHorizontal() {
        super.resetHorizontal();
        this.textureView.setRotationY(0.0f);
    }

    @Override
    public synchronized void pause() {
        // Acts only when isPlayerPlaying holds, so calling it in any other state posts no event
        // and changes nothing.
        if (isPlayerPlaying()) {
            Logger.w("JieliIjkRenneVexLib", "pause");
            this.ijkPlayer.pause();
            this.playerState = MediaPlayerController.PlayerState.PLAYER_PAUSE;
            EventHandler.getInstance().callback(261, null);
        }
    }

    @Override
    public synchronized void play() {
        Logger.w("JieliIjkRenneVexLib", "play");
        // There are four outcomes: no path, no player, resume through start(), or a fresh prepare.
        // After stop() or an error, ijkPlayer is null, so play() only logs and a new setMediaPath
        // is needed.
        if (StringUtils.isEmpty(this.videoPath)) {
            Logger.w("JieliIjkRenneVexLib", "videoPath is invalid when play");
        } else if (this.ijkPlayer == null) {
            Logger.w("JieliIjkRenneVexLib", "ijkPlayer == null when play");
        } else if (canStart()) {
            Logger.w("JieliIjkRenneVexLib", "play start");
            this.ijkPlayer.start();
            this.playerState = MediaPlayerController.PlayerState.PLAYER_PLAYING;
            EventHandler.getInstance().callback(260, null);
        } else {
            // Reached when a player exists but its state is IDLE, INITED, PREPARING or similar. It
            // prepares the same path again with no cache events, and startPrepareThread decides
            // whether to reset.
            startPrepareThread(this.videoPath, false);
        }
    }

    @Override
    public void seekTo(long j) {
    }

    /**
     * Handles the native info events that drive first-frame notification and delivery of secondary
     * frames.
     */
    private class InfoListener implements IMediaPlayer.OnInfoListener {

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Event 704 drives the frame path below, so it is kept out of the log.
            if (what != 704) {
                Logger.w("JieliIjkRenneVexLib", "[onInfo]onInfo:what:" + what + ",extra:" + extra);
            }
            if (what == 3) {
                Logger.notice("JieliIjkRenneVexLib", "media video out.......");
                EventHandler.getInstance().callback(274, null);
            } else if (what == 704) {
                if (IjkRenneVexPlayer.this.ijkPlayer != null) {
                    // allocate the secondary frame buffer once, then hand each frame to the renderer
                    if (IjkRenneVexPlayer.this.ijkPlayer.secVideoFrameBuffer == null) {
                        IjkRenneVexPlayer ijkRenneVexPlayer = IjkRenneVexPlayer.this;
                        if (ijkRenneVexPlayer.surfaceHeight > 0 && ijkRenneVexPlayer.surfaceHeight > 0) {
                            // surfaceWidth and surfaceHeight hold the video size set by the size
                            // listener, unless onSurfaceTextureSizeChanged overwrote them later.
                            // The event that allocates the buffer renders no frame.
                            int frameSize = IjkRenneVexPlayer.this.ijkPlayer.getFrameSize(0, IjkRenneVexPlayer.this.surfaceWidth, IjkRenneVexPlayer.this.surfaceHeight);
                            // A direct buffer is used so the native side can write into it. It
                            // stays in place until doPrepare resets the source or stop clears it.
                            IjkRenneVexPlayer.this.ijkPlayer.secVideoFrameBuffer = ByteBuffer.allocateDirect(frameSize);
                            ((Buffer) IjkRenneVexPlayer.this.ijkPlayer.secVideoFrameBuffer).position(0);
                            ((Buffer) IjkRenneVexPlayer.this.ijkPlayer.secVideoFrameBuffer).limit(frameSize);
                            // Format 0 here matches the format passed to getFrameSize, so the
                            // registered buffer fits one frame.
                            IjkRenneVexPlayer.this.ijkPlayer.native_setSecFrameBuffer(IjkRenneVexPlayer.this.ijkPlayer.secVideoFrameBuffer, 0);
                            Logger.notice("JieliIjkRenneVexLib", "set sec frame buffer, format:0,size:" + frameSize);
                        }
                    } else {
                        ByteBuffer byteBuffer = IjkRenneVexPlayer.this.ijkPlayer.secVideoFrameBuffer;
                        if (IjkRenneVexPlayer.this.frameRenderer != null) {
                            // The renderer is prepared with the video size and the first event's
                            // extra value, then only render is called for later events.
                            if (!IjkRenneVexPlayer.this.isRendererPrepared) {
                                IjkRenneVexPlayer.this.frameRenderer.prepare(IjkRenneVexPlayer.this.videoWidth, IjkRenneVexPlayer.this.videoHeight, 0, extra);
                                IjkRenneVexPlayer.this.isRendererPrepared = true;
                            }
                            IjkRenneVexPlayer.this.frameRenderer.render(byteBuffer.array(), extra);
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Marks the error, frees the native player, clears PlayerConfig.isSupportCurPlayer and posts
     * 4097. doPrepare's failure paths run the same sequence.
     */
    public final boolean onPlayerError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.error("JieliIjkRenneVexLib", "player err:" + what + ",extra:" + extra);
        this.playerState = MediaPlayerController.PlayerState.PLAYER_ERR;
        releasePlayer(true);
        PlayerConfig.isSupportCurPlayer = 0;
        EventHandler.getInstance().callback(4097, null);
        return false;
    }

    @Override
    public synchronized int setMediaPath(String path, int i) {
        return setMediaPathInternal(path, i, true);
    }

    /**
     * The listeners are built here once and point back at this instance, so every player that
     * initPlayer creates reports into the same state fields.
     */
    public IjkRenneVexPlayer(TextureView textureView, Context context) {
        super(textureView, context);
        this.isVideoSizeKnown = false;
        this.isStartPlayWithBuffer = false;
        this.onErrorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                return IjkRenneVexPlayer.this.onPlayerError(iMediaPlayer, what, extra);
            }
        };
        this.onPreparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Playback starts here only if the video size is already known; otherwise the size
                // listener starts it when it fires.
                Logger.w("JieliIjkRenneVexLib", "player onPrepared, isCanStart:" + IjkRenneVexPlayer.this.canStart() + ",isVideoSizeKnown:" + IjkRenneVexPlayer.this.isVideoSizeKnown);
                // Setting PLAYER_PREPARED first makes canStart true as long as ijkPlayer is
                // non-null.
                IjkRenneVexPlayer.this.playerState = MediaPlayerController.PlayerState.PLAYER_PREPARED;
                if (IjkRenneVexPlayer.this.canStart() && IjkRenneVexPlayer.this.isVideoSizeKnown) {
                    Logger.w("JieliIjkRenneVexLib", "player start...");
                    IjkRenneVexPlayer.this.ijkPlayer.start();
                    IjkRenneVexPlayer.this.playerState = MediaPlayerController.PlayerState.PLAYER_PLAYING;
                    EventHandler.getInstance().callback(260, null);
                }
            }
        };
        this.onBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                // Logs only; buffering progress changes no state and posts no event.
                Log.v("JieliIjkRenneVexLib", "[onBufferingUpdate]--curPercent:" + percent + " isplay:" + iMediaPlayer.isPlaying() + " isStartPlayWithBuffer:" + IjkRenneVexPlayer.this.isStartPlayWithBuffer);
            }
        };
        this.onVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                // A zero width or height falls to the error log at the end and changes nothing.
                if (width != 0 && height != 0) {
                    Logger.w("JieliIjkRenneVexLib", "[onVideoSizeChanged]player vvideo width(" + width + ") or height(" + height + ")");
                    IjkRenneVexPlayer.this.videoWidth = width;
                    IjkRenneVexPlayer.this.videoHeight = height;
                    // The surface size is set to the video size, so the secondary frame buffer is
                    // later sized to the video, not the view.
                    IjkRenneVexPlayer.this.surfaceWidth = width;
                    IjkRenneVexPlayer.this.surfaceHeight = height;
                    IjkRenneVexPlayer.this.isVideoSizeKnown = true;
                    IjkRenneVexPlayer.this.updateVideoLayout();
                    Logger.w("JieliIjkRenneVexLib", "isCanStart:" + IjkRenneVexPlayer.this.canStart() + ",isVideoSizeKnown:" + IjkRenneVexPlayer.this.isVideoSizeKnown);
                    // Starts only from PLAYER_PREPARED, so a size change during playback or pause
                    // only updates the layout.
                    if (IjkRenneVexPlayer.this.canStart() && IjkRenneVexPlayer.this.playerState == MediaPlayerController.PlayerState.PLAYER_PREPARED) {
                        IjkRenneVexPlayer.this.ijkPlayer.start();
                        IjkRenneVexPlayer.this.playerState = MediaPlayerController.PlayerState.PLAYER_PLAYING;
                        EventHandler.getInstance().callback(260, null);
                        return;
                    }
                    return;
                }
                Logger.error("JieliIjkRenneVexLib", "player invalid video width(" + width + ") or height(" + height + ")");
            }
        };
        this.onCompletionListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Logger.w("JieliIjkRenneVexLib", "[onCompletion]player --onCompletioned--");
                // canStart accepts PLAYER_PLAYBACK_END, so a later play() calls start() on the
                // same player.
                IjkRenneVexPlayer.this.playerState = MediaPlayerController.PlayerState.PLAYER_PLAYBACK_END;
            }
        };
        this.onInfoListener = new InfoListener();
        this.surfaceTextureListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }

            // Attaches only when a player exists; otherwise resetSurface attaches the texture once
            // a player is created.
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Logger.w("JieliIjkRenneVexLib", "[onSurfaceTextureAvailable] width:" + width + ",height:" + height);
                if (IjkRenneVexPlayer.this.ijkPlayer != null) {
                    IjkRenneVexPlayer.this.surface = new Surface(surfaceTexture);
                    IjkRenneVexPlayer.this.ijkPlayer.setSurface(IjkRenneVexPlayer.this.surface);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning false tells the TextureView not to release the SurfaceTexture after
                // this callback.
                IjkRenneVexPlayer.this.destroy();
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Logger.w("JieliIjkRenneVexLib", "[onSurfaceTextureSizeChanged] width:" + width + ",height:" + height);
                MediaPlayerController controller = IjkRenneVexPlayer.this;
                // Until the video size is known, the texture size stands in for it; for example, a
                // 1080x1920 texture with videoWidth 0 sets the video size to 1080x1920.
                if (controller.videoWidth == 0) {
                    controller.videoWidth = width;
                    controller.videoHeight = height;
                }
                // The layout is updated only for a non-zero size that differs from the stored
                // surface size.
                if (width != 0 && height != 0 && (controller.surfaceWidth != width || controller.surfaceHeight != height)) {
                    controller.surfaceWidth = width;
                    controller.surfaceHeight = height;
                    controller.updateVideoLayout();
                }
            }
        };
    }

    /**
     * doPrepare and setMediaPathInternal post cache values 0, 5 and 10 in that order as
     * preparation moves on, always with percent 0.
     */
    public final void postCacheEvent(int cacheValue, int percent) {
        Bundle bundle = new Bundle();
        bundle.putInt("cache_value", cacheValue);
        bundle.putInt("percent", percent);
        EventHandler.getInstance().callback(259, bundle);
    }

    public final synchronized void releasePlayer(boolean z) {
        // The flag is only logged. Exceptions from the native release are logged, and ijkPlayer is
        // nulled anyway so later calls rebuild the player.
        Logger.w("JieliIjkRenneVexLib", "release:" + z);
        if (this.ijkPlayer != null) {
            try {
                IjkMediaPlayer.native_profileEnd();
                this.ijkPlayer.release();
            } catch (Exception e) {
                Logger.logException("JieliIjkRenneVexLib", e);
            }
            this.ijkPlayer = null;
        }
        // Any state set just before, such as PLAYER_STOP from stop(), is overwritten by
        // PLAYER_END.
        this.playerState = MediaPlayerController.PlayerState.PLAYER_END;
        this.isVideoSizeKnown = false;
        this.videoWidth = 0;
        this.videoHeight = 0;
    }

    /**
     * True only with a player in PREPARED, PAUSE, PLAYING or PLAYBACK_END, the states from which
     * start() is called directly.
     */
    public boolean canStart() {
        if (this.ijkPlayer != null) {
            MediaPlayerController.PlayerState playerState = this.playerState;
            if (playerState == MediaPlayerController.PlayerState.PLAYER_PREPARED || playerState == MediaPlayerController.PlayerState.PLAYER_PAUSE || playerState == MediaPlayerController.PlayerState.PLAYER_PLAYING || playerState == MediaPlayerController.PlayerState.PLAYER_PLAYBACK_END) {
                return true;
            }
        }
        return false;
    }

    public final void initPlayer() {
        Logger.w("JieliIjkRenneVexLib", "init media player.");
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        this.ijkPlayer = ijkMediaPlayer;
        // Paired with native_profileEnd in releasePlayer.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        this.ijkPlayer.reset();
        IjkMediaPlayer.native_setLogLevel(8);
        // Must run after ijkPlayer is assigned, because resetSurface attaches the surface only
        // when a player exists.
        resetSurface();
        this.ijkPlayer.setOnVideoSizeChangedListener(this.onVideoSizeChangedListener);
        this.ijkPlayer.setOnPreparedListener(this.onPreparedListener);
        this.ijkPlayer.setOnBufferingUpdateListener(this.onBufferingUpdateListener);
        this.ijkPlayer.setOnCompletionListener(this.onCompletionListener);
        this.ijkPlayer.setOnErrorListener(this.onErrorListener);
        this.ijkPlayer.setOnInfoListener(this.onInfoListener);
        // Both channels are set to zero, so the player is muted.
        this.ijkPlayer.setVolume(0.0f, 0.0f);
    }

    public synchronized int setMediaPathInternal(String path, int i, boolean postCacheEvents) {
        Logger.w("JieliIjkRenneVexLib", "setMediaPath:" + path);
        if (postCacheEvents) {
            // Value 0 is posted on the caller's thread before the prepare thread is created.
            postCacheEvent(0, 0);
        }
        startPrepareThread(path, postCacheEvents);
        return 0;
    }

    public final void startPrepareThread(final String path, final boolean postCacheEvents) {
        // Each call creates a new thread. Because doPrepare is synchronized, overlapping calls run
        // one after another in the order they take the lock.
        new NamedThread("ijk_playing") {
            @Override
            public void vrun() {
                try {
                    boolean reset = true;
                    // a new path always resets; the same path only when the player holds another source
                    if (path.equals(IjkRenneVexPlayer.this.videoPath)) {
                        if (IjkRenneVexPlayer.this.ijkPlayer != null && !IjkRenneVexPlayer.this.videoPath.equals(IjkRenneVexPlayer.this.ijkPlayer.getDataSource())) {
                            reset = true;
                        } else {
                            reset = false;
                        }
                    }
                    IjkRenneVexPlayer.this.doPrepare(path, postCacheEvents, reset);
                } catch (Exception e) {
                    // Failures here are only logged; state and events are left to doPrepare's own
                    // handlers.
                    Logger.logException("JieliIjkRenneVexLib", e);
                }
            }
        }.start();
    }

    public final synchronized void doPrepare(String path, boolean postCacheEvents, boolean reset) {
        boolean setSource;
        try {
            // A missing player is created with initPlayer, which already calls resetSurface.
            if (this.ijkPlayer == null) {
                initPlayer();
                setSource = true;
            } else {
                // setSource records whether a data source must be set: true for a new player or one that
                // was just reset, since neither holds a source.
                if (reset) {
                    this.ijkPlayer.reset();
                    // A reset drops the frame buffer and renderer state so the next 704 event
                    // allocates a buffer for the new source.
                    this.ijkPlayer.secVideoFrameBuffer = null;
                    this.isRendererPrepared = false;
                    if (this.frameRenderer != null) {
                        this.frameRenderer.stop();
                    }
                    setSource = true;
                } else {
                    setSource = false;
                }
                // This runs even when the source is kept, putting the state back to PLAYER_IDLE
                // and clearing isVideoSizeKnown before the new prepare.
                resetSurface();
            }
            if (postCacheEvents) {
                postCacheEvent(5, 0);
            }
            try {
                Logger.w("JieliIjkRenneVexLib", "isHwDecode:" + this.isHwDecode);
                int i = 1;
                // isHwDecode decides only whether the mediacodec option is on or off.
                if (this.isHwDecode) {
                    this.ijkPlayer.setOption(4, "mediacodec", 1L);
                } else {
                    this.ijkPlayer.setOption(4, "mediacodec", 0L);
                }
                // Options are applied on every prepare, including when the source is kept. Byte
                // sizes here are 2097152 for max-buffer-size (2 MiB) and 1048576 for probesize (1
                // MiB).
                this.ijkPlayer.setOption(4, "opensles", 1L);
                this.ijkPlayer.setOption(4, "overlay-format", "fcc-_es2");
                this.ijkPlayer.setOption(1, "http-detect-range-support", 0L);
                this.ijkPlayer.setOption(4, "min-frames", 5L);
                this.ijkPlayer.setOption(4, "max-buffer-size", 2097152L);
                this.ijkPlayer.setOption(4, "packet-buffering", 0L);
                this.ijkPlayer.setOption(2, "skip_frame", 16L);
                this.ijkPlayer.setOption(2, "skip_loop_filter", 16L);
                this.ijkPlayer.setOption(4, "framedrop", 60L);
                this.ijkPlayer.setOption(1, "probesize", 1048576L);
                this.ijkPlayer.setOption(1, "analyzeduration", 5000L);
                this.ijkPlayer.setOption(4, "start-on-prepared", 1L);
                this.ijkPlayer.setOption(1, "flush_packets", 1L);
                this.ijkPlayer.setOption(1, "sync", "ext");
                this.ijkPlayer.setOption(1, "dns_cache_clear", 1L);
                this.ijkPlayer.setOption(1, "fflags", "nobuffer");
                this.ijkPlayer.setOption(4, "find_stream_info", 0L);
                this.ijkPlayer.setOption(1, "rtsp_transport", "udp");
                this.ijkPlayer.setOption(4, "infbuf", 1L);
                IjkMediaPlayer ijkMediaPlayer = this.ijkPlayer;
                // i starts at 1 and becomes 0 when isSecFrame is false, giving the numeric value
                // of is_sec_frame.
                if (!this.isSecFrame) {
                    i = 0;
                }
                ijkMediaPlayer.setOption(4, "is_sec_frame", i);
                if (setSource) {
                    Logger.w("JieliIjkRenneVexLib", "ijkPlayer.setDataSource");
                    this.videoPath = path;
                    this.ijkPlayer.setDataSource(path);
                    this.playerState = MediaPlayerController.PlayerState.PLAYER_INITED;
                    EventHandler.getInstance().callback(276, null);
                }
                // prepareAsync returns at once; onPrepared and the size listener continue the
                // start.
                this.ijkPlayer.prepareAsync();
                this.playerState = MediaPlayerController.PlayerState.PLAYER_PREPARING;
            } catch (IllegalStateException unused) {
                // The outer catch below still handles any other exception type.
                Logger.notice("JieliIjkRenneVexLib", "reset when IllegalStateException");
                // The retry uses videoPath as stored; if the exception came before the assignment
                // above, that is the previous path, not the new one.
                try {
                    this.ijkPlayer.reset();
                    this.ijkPlayer.setDataSource(this.videoPath);
                    this.playerState = MediaPlayerController.PlayerState.PLAYER_INITED;
                    this.ijkPlayer.prepareAsync();
                    this.playerState = MediaPlayerController.PlayerState.PLAYER_PREPARING;
                } catch (IllegalStateException unused2) {
                    Logger.notice("JieliIjkRenneVexLib", "reset when IllegalStateException2");
                    this.playerState = MediaPlayerController.PlayerState.PLAYER_ERR;
                    releasePlayer(true);
                    PlayerConfig.isSupportCurPlayer = 0;
                    EventHandler.getInstance().callback(4097, null);
                }
            }
            // Reached both after a normal prepare and after the failed retry, so the final cache
            // event is posted in either case.
            Logger.w("JieliIjkRenneVexLib", "PLAYER_PREPARING,next  to start.");
            if (postCacheEvents) {
                postCacheEvent(10, 0);
            }
        } catch (Exception e) {
            // Handles failures outside the IllegalStateException path, such as exceptions from
            // initPlayer or setDataSource, with the same release sequence as onPlayerError.
            Logger.error("JieliIjkRenneVexLib", "doPrepare Exception:" + e);
            this.playerState = MediaPlayerController.PlayerState.PLAYER_ERR;
            releasePlayer(true);
            PlayerConfig.isSupportCurPlayer = 0;
            EventHandler.getInstance().callback(4097, null);
        }
    }

    @Override
    public synchronized void stop() {
        Logger.w("JieliIjkRenneVexLib", "stop,cur status:" + this.playerState);
        // Clears the size and renderer flags so a later source starts from scratch. The native
        // stop comes before releasePlayer frees the player.
        this.playerState = MediaPlayerController.PlayerState.PLAYER_STOP;
        this.isVideoSizeKnown = false;
        this.isRendererPrepared = false;
        this.videoWidth = 0;
        this.videoHeight = 0;
        IjkMediaPlayer ijkMediaPlayer = this.ijkPlayer;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
            this.ijkPlayer.secVideoFrameBuffer = null;
        }
        render.FrameRenderer renderer = this.frameRenderer;
        if (renderer != null) {
            renderer.stop();
        }
        releasePlayer(true);
    }

    @Override
    public boolean snapshot(String str) {
        Bitmap softBitmap;
        Logger.debug("JieliIjkRenneVexLib", "Snapshot:" + str + ",surfaceview:" + this.textureView + ",VideoWidth:" + this.videoWidth + ",VideoHeight:" + this.videoHeight);
        // Needs a view and a known video size; after any release, videoWidth is 0, so this returns
        // false.
        if (this.textureView != null && this.videoWidth > 0 && this.videoHeight > 0) {
            // Decoder type 2 uses the retriever at the current position; any other type copies the
            // current frame from the player. If either returns null, the retriever path is tried.
            if (getDecoderType() == 2) {
                softBitmap = getHardBitmap();
            } else {
                softBitmap = getSoftBitmap();
            }
            if (softBitmap == null) {
                softBitmap = getRetrieverBitmap();
            }
            if (softBitmap == null) {
                Logger.w("JieliIjkRenneVexLib", "Snapshot get Bitmap faild!");
                return false;
            }
            Logger.debug("JieliIjkRenneVexLib", "Snapshot return");
            return image.BitmapUtils.saveBitmap(softBitmap, str);
        }
        return false;
    }

    public Bitmap getHardBitmap() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever.setDataSource(this.videoPath.replace("file://", ""), new HashMap<String, String>());
            long currentPosition = this.ijkPlayer.getCurrentPosition() * 1000L;
            Logger.w("JieliIjkRenneVexLib", "Snapshot getBitmapByHard " + currentPosition + " " + this.videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(currentPosition);
        } catch (IllegalArgumentException e) {
            Logger.w("JieliIjkRenneVexLib", e.toString());
        } catch (Throwable th) {
            Logger.w("JieliIjkRenneVexLib", th.toString());
        } finally {
            // The retriever is closed whether the lookup succeeds or throws.
            IoUtils.closeQuietly(mediaMetadataRetriever);
        }
        return bitmap;
    }

    public Bitmap getSoftBitmap() {
        // The bitmap has the video size in ARGB_8888 and is filled by the player's
        // getCurrentFrame; a false result or any exception gives null.
        Bitmap createBitmap = Bitmap.createBitmap(this.videoWidth, this.videoHeight, Bitmap.Config.ARGB_8888);
        if (createBitmap == null) {
            Logger.w("JieliIjkRenneVexLib", "Snapshot getBitmapBySorf createBitmap faild!");
            return null;
        }
        try {
            if (!this.ijkPlayer.getCurrentFrame(createBitmap)) {
                Logger.w("JieliIjkRenneVexLib", "Snapshot getBitmapBySorf getCurrentFrame faild!");
                return null;
            }
        } catch (Exception unused) {
            Logger.w("JieliIjkRenneVexLib", "Snapshot getBitmapBySorf getCurrentFrame Exception!");
            return null;
        }
        Logger.w("JieliIjkRenneVexLib", "Snapshot getBitmapBySorf ");
        return createBitmap;
    }

    /**
     * Fallback for snapshot. The position comes from this class's getCurrentPosition and
     * getDuration, which both return 0 here, so 0 + 1000 is larger than 0 and is clamped, and the
     * frame asked for is at time 0.
     */
    public Bitmap getRetrieverBitmap() {
        Bitmap frameAtTime;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(this.videoPath.replace("file://", ""));
            long position = getCurrentPosition() + 1000;
            if (position > getDuration()) {
                position = getDuration();
            }
            frameAtTime = mediaMetadataRetriever.getFrameAtTime(position * 1000);
            Logger.w("JieliIjkRenneVexLib", "Snapshot getBitmapByRetriever " + (frameAtTime != null));
        } catch (Throwable th) {
            try {
                Logger.i("JieliIjkRenneVexLib", "Snapshot getBitmapByRetriever ", th);
            } finally {
                IoUtils.closeQuietly(mediaMetadataRetriever);
            }
            return null;
        }
        IoUtils.closeQuietly(mediaMetadataRetriever);
        return frameAtTime;
    }

    /**
     * Always sets PLAYER_IDLE and clears isVideoSizeKnown; the listener, surface and audio stream
     * type are applied only when a player exists.
     */
    public void resetSurface() {
        this.playerState = MediaPlayerController.PlayerState.PLAYER_IDLE;
        this.isVideoSizeKnown = false;
        IjkMediaPlayer ijkMediaPlayer = this.ijkPlayer;
        if (ijkMediaPlayer != null) {
            this.textureView.setSurfaceTextureListener(this.surfaceTextureListener);
            if (this.textureView.isAvailable()) {
                // The new surface is handed to the player before the old one is released, so the
                // player never holds a released surface.
                Surface oldSurface = this.surface;
                Surface surface = new Surface(this.textureView.getSurfaceTexture());
                this.surface = surface;
                this.ijkPlayer.setSurface(surface);
                if (oldSurface != null) {
                    oldSurface.release();
                }
            }
            this.ijkPlayer.setAudioStreamType(3);
        }
    }

    /**
     * Returns 0 when there is no player, which snapshot treats as a soft decoder.
     */
    public int getDecoderType() {
        IjkMediaPlayer ijkMediaPlayer = this.ijkPlayer;
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer.getVideoDecoder();
        }
        return 0;
    }

    /**
     * Null when there is no view or the video size is unknown; otherwise the TextureView's current
     * contents.
     */
    public Bitmap getSurfaceBitmap() {
        TextureView textureView = this.textureView;
        return (textureView == null || this.videoWidth <= 0 || this.videoHeight <= 0) ? null : textureView.getBitmap();
    }

    /**
     * Unlike isPlaying, this does not query the native player and reads only the stored state.
     */
    public boolean isPlayerPlaying() {
        return this.ijkPlayer != null && this.playerState == MediaPlayerController.PlayerState.PLAYER_PLAYING;
    }
}
