package player;

/** The commands of a player that plays a media path on its own surface (TexturePlayer subclasses). */
public interface PlayerCallback {
    /** Opens path (type: how the window reached it) and starts playing once prepared. */
    int setMediaPath(String path, int type);

    void play();

    /** Saves the current frame to path. */
    boolean snapshot(String path);

    /** Releases the player for good. */
    void destroy();
}
