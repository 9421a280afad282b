/*
 * Keeps one shared MediaPlayer for background music. Each play first stops and releases the
 * previous player, then builds and starts a new one. getPath is null after stop, after release and
 * after a failed start.
 */
package com.dalterex.libs.player;

import android.media.MediaPlayer;

/** Plays one background music file at a time; a null or empty path stops the music. */
public class BgmPlayer {
    private static BgmPlayer instance;
    private MediaPlayer player;
    private String path;

    public static synchronized BgmPlayer getInstance() {
        if (instance == null) {
            instance = new BgmPlayer();
        }
        return instance;
    }

    /** Starts path from its beginning. */
    public void play(String path, boolean loop) {
        // Releasing the old player first means a null or empty path leaves nothing playing and no
        // path recorded.
        stop();
        if (path == null || path.isEmpty()) {
            return;
        }
        this.path = path;
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setLooping(loop);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A failed setDataSource, prepare or start frees the half-built player and clears the
            // path set just above.
            release();
        }
    }

    public String getPath() {
        return path;
    }

    public void stop() {
        if (player != null) {
            try {
                // A MediaPlayer in an error or unprepared state throws IllegalStateException on
                // stop; the release below still runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        path = null;
    }
}
