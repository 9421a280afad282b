package map;

/** Drags of a map marker. */
public interface MarkerDragListener {
    void onMarkerDrag(Marker2 marker);
}
