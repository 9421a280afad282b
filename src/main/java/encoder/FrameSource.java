package encoder;

import android.graphics.Bitmap;

/** Where a VideoEncoder takes its frames from, and whom it tells how far it got. */
public interface FrameSource {
    /** Called after each frame with the share done, 0 to 1. */
    void onProgress(float progress);

    /** The next frame; it may block until one is there. */
    Bitmap next();

    /** How many frames the video gets; the encoder stops early when this drops below its count. */
    int size();

    void onError(Throwable error);
}
