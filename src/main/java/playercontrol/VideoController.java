package playercontrol;

/**
 * What a video window offers its control layers: orientation, play listeners, progress and play
 * state. VideoControllerDefaults holds the behaviour of a window that has no player.
 */
public interface VideoController {
    void requestOrientation();

    void addPlayListener(PlayListener listener);

    void removePlayListener(PlayListener listener);

    /** {position, duration} in ms. */
    long[] getProgress();

    boolean isPlaying();

    boolean isPaused();

    void seekTo(long position, boolean start);

    void setPlayState(boolean isPlaying, int type);

    void pause();

    void stop();
}
