package videoproc;

import android.graphics.Bitmap;

/**
 * Callbacks of one VideoProcessor job. The job sets exactly one of failed, succeeded or cancelled when it ends.
 */
public class FrameCallback {
    public volatile boolean failed;
    public volatile boolean succeeded;
    public volatile boolean cancelled;

    /** One product of the job (a frame file for extractFrames). */
    public void onOutput(String videoId, int index, Object output) {
    }

    /** The overlay frame to draw at pts, or null for none. */
    public Bitmap onRequestFrame(String videoId, int progress, long pts) {
        return null;
    }

    public void onProgress(String videoId, int progress, long pts, long maxTime, Object userData) {
    }
}
