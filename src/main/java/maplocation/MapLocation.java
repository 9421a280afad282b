package maplocation;

/** The phone's position as a map SDK's location service reports it. */
public interface MapLocation {
    /** Stops the location service. */
    void destroy();
}
