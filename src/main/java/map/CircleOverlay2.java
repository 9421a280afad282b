package map;

/** A circle on a map. */
public interface CircleOverlay2 {
    void remove();
}
