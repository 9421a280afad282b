package playercontrol;

/**
 * The default behaviour of a VideoController with no player of its own: no listeners are kept,
 * progress is {0, 0}, it never plays, and the play commands do nothing.
 */
public final class VideoControllerDefaults {
    private VideoControllerDefaults() {
    }

    public static void addPlayListener(VideoController controller, PlayListener listener) {
    }

    public static void removePlayListener(VideoController controller, PlayListener listener) {
    }

    public static long[] getProgress(VideoController controller) {
        return new long[]{0, 0};
    }

    public static boolean isPlaying(VideoController controller) {
        return false;
    }

    public static boolean isPaused(VideoController controller) {
        return false;
    }

    public static void seekTo(VideoController controller, long position, boolean start) {
    }

    public static void setPlayState(VideoController controller, boolean isPlaying, int type) {
    }

    public static void pause(VideoController controller) {
    }

    public static void stop(VideoController controller) {
    }
}
