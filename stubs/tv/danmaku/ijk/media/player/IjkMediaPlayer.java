/*
 * Stand-in for ijkplayer's IjkMediaPlayer (its native FFmpeg player is not served): a plain
 * player over Android's MediaPlayer that lets the code run. Options are kept but change nothing;
 * it reports prepared, size, first frame (info 3), completion, buffering and errors as ijkplayer
 * does. The secondary frame buffer of the app's fork is not filled (getFrameSize gives the size of
 * an RGBA frame, getCurrentFrame answers false), so snapshots fall back to the frame retriever.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    /** The app's fork: buffer the player copies decoded frames into. */
    public ByteBuffer secVideoFrameBuffer;

    private MediaPlayer player = new MediaPlayer();
    private String dataSource;
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnVideoSizeChangedListener onSize;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public static void native_profileBegin(String lib) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
        player.setDataSource(path);
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        player.setOnPreparedListener(mp -> {
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) onCompletion.onCompletion(this);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBuffering != null) onBuffering.onBufferingUpdate(this, percent);
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (onSize != null) onSize.onVideoSizeChanged(this, w, h, 1, 1);
        });
        player.setOnErrorListener((mp, what, extra) -> onError != null && onError.onError(this, what, extra));
        player.setOnInfoListener((mp, what, extra) -> onInfo != null && onInfo.onInfo(this, what, extra));
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
        dataSource = null;
    }

    public void release() {
        player.release();
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** 1 software (FFmpeg), 2 MediaCodec: Android's player decodes in hardware. */
    public int getVideoDecoder() {
        return 2;
    }

    public int getFrameSize(int format, int width, int height) {
        return width * height * 4;
    }

    public void native_setSecFrameBuffer(ByteBuffer buffer, int format) {
        secVideoFrameBuffer = buffer;
    }

    public boolean getCurrentFrame(Bitmap bitmap) {
        return false;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onSize = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }
}
