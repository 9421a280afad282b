package player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

import java.io.FileOutputStream;

/**
 * The app's player engine over Android's MediaPlayer: plays one file or URL on a surface, with
 * pause/seek/speed/mute, and saves the frame at the play position as a JPEG (takeSnapshot).
 * state: 0 idle, 1 preparing, 2 playing, 3 paused, 4 completed, -1 error.
 */
public class MediaPlayerController {
    public interface StateListener {
        void onStateChanged(int state);
    }

    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean looping;
    private boolean mute;
    private float speed = 1f;
    private int state;
    private StateListener stateListener;

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    /** Starts playing path from seekMs (a negative value plays from the start). */
    public void play(String path, long seekMs) {
        release();
        this.path = path;
        player = new MediaPlayer();
        player.setLooping(looping);
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(mp -> {
            applyVolume();
            if (seekMs > 0) {
                mp.seekTo((int) seekMs);
            }
            mp.start();
            setState(2);
            if (speed != 1f) {
                setSpeed(speed);
            }
        });
        player.setOnCompletionListener(mp -> setState(4));
        player.setOnErrorListener((mp, what, extra) -> {
            setState(-1);
            return true;
        });
        try {
            player.setDataSource(path);
            setState(1);
            player.prepareAsync();
        } catch (Exception e) {
            setState(-1);
        }
    }

    private void setState(int state) {
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public boolean isPlaying() {
        return player != null && state == 2 && player.isPlaying();
    }

    public void pause() {
        if (player != null && state == 2) {
            player.pause();
            setState(3);
        }
    }

    public void resume() {
        if (player != null && (state == 3 || state == 4)) {
            player.start();
            setState(2);
        }
    }

    public void stop() {
        if (player != null && (state == 2 || state == 3 || state == 4)) {
            player.stop();
        }
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (state != 0) {
            setState(0);
        }
    }

    public void seekTo(long ms) {
        if (player != null && state >= 2) {
            player.seekTo((int) ms);
        }
    }

    public long getCurrentPosition() {
        return player != null && state >= 2 ? player.getCurrentPosition() : 0;
    }

    public long currentPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return player != null && state >= 2 ? player.getDuration() : 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float v = mute ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null && state == 2) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /** States of the players that manage their own engine (TexturePlayer subclasses). */
    public enum PlayerState {
        PLAYER_IDLE, PLAYER_INITED, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_PLAYING, PLAYER_PAUSE,
        PLAYER_PLAYBACK_END, PLAYER_STOP, PLAYER_END, PLAYER_ERR
    }

    /** The size of the surface the video is drawn on (0 before it is known). */
    public int surfaceWidth;
    public int surfaceHeight;

    /** Fits the view the video is drawn on to the video's size; this player has no view of its own. */
    public void updateVideoLayout() {
    }

    /**
     * How the camera's playback is to be decoded and driven (set from the camera's quirks before
     * playing): hardware decoding, whether the player may seek in the file, the camera's
     * stream-layout flag and whether its files carry bad timestamps.
     */
    public boolean useHardwareDecoder = true;
    public boolean seekEnabled = true;
    public int qifenFlag;
    public boolean hasPtsError;

    /** The video's size once the player knows it (0 before). */
    public int videoWidth;
    public int videoHeight;
    private boolean cacheEnabled = true;

    /**
     * Plays url from its start; type tells how the window reached it (2 a local file, 3 through the
     * loopback caching proxy, others the camera's stream), which this player plays alike.
     */
    public void play(String url, int type) {
        play(url, -1L);
        if (player != null) {
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
                videoWidth = width;
                videoHeight = height;
            });
        }
    }

    /** Resumes a paused or finished video. */
    public void start() {
        resume();
    }

    public boolean isPaused() {
        return state == 3;
    }

    /**
     * Whether the player may cache the stream itself (off when the loopback proxy caches it);
     * Android's MediaPlayer keeps no cache of its own, so the flag is only recorded.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /** Saves the frame at the play position of the current file as a JPEG at savePath. */
    public Boolean takeSnapshot(String savePath) {
        if (path == null) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(getCurrentPosition() * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
