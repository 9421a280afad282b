package map;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import mapmodel.PoiInfo;

/** Taps on a map. */
public interface MapClickListener {
    void onMapClick(VLatlng latlng);

    void onPoiClick(PoiInfo poiInfo);

    void onMapLongClick(VLatlng latlng);

    /** True when the click was handled. */
    boolean onMarkerClick(Marker2 marker);
}
