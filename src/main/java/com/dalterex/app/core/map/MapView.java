package com.dalterex.app.core.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.dalterex.app.core.libs.map.model.LogoPosition;
import com.dalterex.app.core.libs.map.model.MapViewType;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.xiaojinzi.component.impl.service.ServiceManager;

import callback.ActionCallback;
import callback.DeviceCallback;
import drawer.TrackDrawer;
import map.CircleOverlay2;
import map.MapClickListener;
import map.MapStatusListener;
import map.MapView2;
import map.MarkerDragListener;
import map.Marker2;
import map.Polyline2;
import mapcamera.CameraBounds;
import mapconfig.MapConstants;
import mapmodel.MapScale;
import mapservice.MapServices;
import mapstatus.MapStatusConfig;
import overlayinfo.CircleInfo;
import overlayinfo.MarkerInfo;
import overlayinfo.PolylineInfo;

/**
 * The map view of the app's layouts. It holds the map of the map module registered as the
 * "baidu" MapServices and hands every MapView2 call to it.
 */
public class MapView extends FrameLayout implements MapView2 {
    private final MapView2 map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MapServices services = ServiceManager.get(MapServices.class, "baidu");
        map = services.getMapView(context);
        addView((View) map, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The map this view draws through. */
    public MapView2 getMap() {
        return map;
    }

    /** A zoom level of the map: the level asked for, kept within the map's range. */
    public static class ZoomLevel {
        public final float level;

        ZoomLevel(float level) {
            this.level = level;
        }
    }

    public ZoomLevel getZoomLevel(int level) {
        float[] range = MapConstants.BAIDU_MAP_ZOOM;
        return new ZoomLevel(Math.max(range[0], Math.min(range[1], level)));
    }

    /** Moves the camera so that the bounds' points fill the view within the padding. */
    public void animateCamera(CameraBounds bounds, int durationMs) {
        TrackDrawer drawer = new TrackDrawer();
        for (VLatlng point : bounds.points) {
            drawer.include(point);
        }
        if (drawer.isEmpty()) return;
        float zoom = TrackDrawer.calculateZoom(getWidth() - 2 * bounds.padding,
                getHeight() - 2 * bounds.padding, drawer, getMapType());
        animateMapStatus(MapStatusConfig.create().target(drawer.center()).zoom(zoom), durationMs);
    }

    @Override
    public void init(Lifecycle lifecycle, ActionCallback callback) {
        map.init(lifecycle, callback);
    }

    @Override
    public boolean isMapLoaded() {
        return map.isMapLoaded();
    }

    @Override
    public void snapshot(DeviceCallback<Bitmap> callback) {
        map.snapshot(callback);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public void setOnMapClickListener(MapClickListener listener) {
        map.setOnMapClickListener(listener);
    }

    @Override
    public void setOnMapMarkerDragListener(MarkerDragListener listener) {
        map.setOnMapMarkerDragListener(listener);
    }

    @Override
    public void setOnMapStatusChangeListener(MapStatusListener listener) {
        map.setOnMapStatusChangeListener(listener);
    }

    @Override
    public void setMapType(MapViewType mapViewType) {
        map.setMapType(mapViewType);
    }

    @Override
    public MapScale getMapScale(float outWidthDp) {
        return map.getMapScale(outWidthDp);
    }

    @Override
    public void setLogoPosition(LogoPosition logoPosition) {
        map.setLogoPosition(logoPosition);
    }

    @Override
    public void setScaleControlEnabled(boolean enabled) {
        map.setScaleControlEnabled(enabled);
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
        map.setZoomControlsEnabled(enable);
    }

    @Override
    public void setCompassEnabled(boolean enable) {
        map.setCompassEnabled(enable);
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    @Override
    public void setMyLocationIcon(int resId) {
        map.setMyLocationIcon(resId);
    }

    @Override
    public void setMapLocationButton(boolean enable) {
        map.setMapLocationButton(enable);
    }

    @Override
    public void setZoomRange(float minZoomLevel, float maxZoomLevel) {
        map.setZoomRange(minZoomLevel, maxZoomLevel);
    }

    @Override
    public void animateMapStatus(MapStatusConfig mapStatusConfig, int durationMs) {
        map.animateMapStatus(mapStatusConfig, durationMs);
    }

    @Override
    public void setGesturesRotate(boolean enable) {
        map.setGesturesRotate(enable);
    }

    @Override
    public void setGesturesZoom(boolean enable) {
        map.setGesturesZoom(enable);
    }

    @Override
    public void setGesturesScroll(boolean enable) {
        map.setGesturesScroll(enable);
    }

    @Override
    public void setGesturesAll(boolean enable) {
        map.setGesturesAll(enable);
    }

    @Override
    public void setGesturesOverlooking(boolean enable) {
        map.setGesturesOverlooking(enable);
    }

    @Override
    public Marker2 addMarker(MarkerInfo markerInfo) {
        return map.addMarker(markerInfo);
    }

    @Override
    public CircleOverlay2 addCircle(CircleInfo circleInfo) {
        return map.addCircle(circleInfo);
    }

    @Override
    public Polyline2 addPolyline(PolylineInfo polylineInfo) {
        return map.addPolyline(polylineInfo);
    }

    @Override
    public MapType getMapType() {
        return map.getMapType();
    }
}
