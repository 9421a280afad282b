package apiseven;

import com.dalterex.libs.transport.model.RspMsg;

/**
 * Preview state of the cameras on command protocol 7: previewMode 0 = live preview, 1 = playing
 * back a file (index playbackIndex); isFileListQuerying while the file list is being read.
 */
public final class PreviewConfig {
    public static volatile int previewMode = 0;
    public static volatile int playbackIndex = -1;
    public static volatile boolean isFileListQuerying = false;
    /** The protocol-7 link is up (set by its session). */
    public static volatile boolean linked = false;

    private PreviewConfig() {
    }

    /** The keep-alive of protocol 7: succeeds while the link is up. */
    public static RspMsg create(boolean keepAlive) {
        return linked ? new RspMsg(0) : new RspMsg(-1);
    }

    public static void startPlayback(int index) {
        playbackIndex = index;
        previewMode = 1;
    }

    public static void stopPlayback() {
        playbackIndex = -1;
        previewMode = 0;
    }
}
