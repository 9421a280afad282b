package map;

import android.graphics.Bitmap;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;

import com.dalterex.app.core.libs.map.model.LogoPosition;
import com.dalterex.app.core.libs.map.model.MapViewType;
import com.dalterex.app.core.libs.maps.modle.MapType;

import callback.ActionCallback;
import callback.DeviceCallback;
import mapmodel.MapScale;
import mapstatus.MapStatusConfig;
import overlayinfo.CircleInfo;
import overlayinfo.MarkerInfo;
import overlayinfo.PolylineInfo;

/**
 * A map whatever SDK draws it: the app's code draws through this, a map SDK adapter implements
 * it. Coordinates are the app's VLatlng; init must run before the other calls do anything.
 */
public interface MapView2 extends DefaultLifecycleObserver {
    /** Creates the map, follows the lifecycle, then runs callback. */
    void init(Lifecycle lifecycle, ActionCallback callback);

    boolean isMapLoaded();

    /** Hands a picture of the map to callback once the map has been drawn. */
    void snapshot(DeviceCallback<Bitmap> callback);

    /** Removes every marker, line and circle. */
    void clear();

    void setOnMapClickListener(MapClickListener listener);

    void setOnMapMarkerDragListener(MarkerDragListener listener);

    void setOnMapStatusChangeListener(MapStatusListener listener);

    void setMapType(MapViewType mapViewType);

    MapScale getMapScale(float outWidthDp);

    void setLogoPosition(LogoPosition logoPosition);

    void setScaleControlEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enable);

    void setCompassEnabled(boolean enable);

    void setMyLocationEnabled(boolean enabled);

    void setMyLocationIcon(int resId);

    void setMapLocationButton(boolean enable);

    void setZoomRange(float minZoomLevel, float maxZoomLevel);

    /** Moves the camera to the status given, over durationMs. */
    void animateMapStatus(MapStatusConfig mapStatusConfig, int durationMs);

    void setGesturesRotate(boolean enable);

    void setGesturesZoom(boolean enable);

    void setGesturesScroll(boolean enable);

    void setGesturesAll(boolean enable);

    void setGesturesOverlooking(boolean enable);

    Marker2 addMarker(MarkerInfo markerInfo);

    CircleOverlay2 addCircle(CircleInfo circleInfo);

    Polyline2 addPolyline(PolylineInfo polylineInfo);

    MapType getMapType();
}
