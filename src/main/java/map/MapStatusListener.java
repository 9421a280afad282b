package map;

import mapstatus.MapStatusConfig;

/** Camera moves of a map; a listener overrides what it needs. */
public interface MapStatusListener {
    default void onMapLoaded() {
    }

    default void onMapStatusChange(MapStatusConfig status) {
    }

    void onMapStatusChangeFinish(MapStatusConfig status);
}
