package playercontrol;

/** Play events of a video window (from the player's messages). */
public interface PlayListener {
    void onStart();

    void onPause();

    void onStop();

    void onComplete();

    /** obj: the player's buffering message (a Bundle with cache_value/percent). */
    void onBuffering(Object obj);

    /** No player could play the source. */
    void onNotSupported();
}
