/*
 * Wraps a Baidu TextureMapView in a FrameLayout and exposes it through the MapView2 interface.
 * Coordinates are converted between VLatlng and Baidu LatLng with CoordinateUtil. init must run
 * first: it creates the map, fetches BaiduMap and UiSettings, and registers the SDK listeners, and
 * until then most setters and overlay methods do nothing or return null. SDK events flow through
 * setupMapListeners into the stored MapClickListener and MapStatusListener. Zoom changes refresh
 * the cached MapScale that getMapScale returns, and activity lifecycle events reach the SDK view
 * through the Lifecycle observer that init registers.
 */
package com.dalterex.modbaidumap.impl;

import common.LogUtils;

import callback.ActionCallback;
import callback.DeviceCallback;

import map.CircleOverlay2;
import map.MapClickListener;
import map.MapStatusListener;
import map.MapView2;
import map.MarkerDragListener;
import map.Marker2;
import map.Polyline2;

import mapstatus.MapStatusConfig;

import overlayinfo.CircleInfo;
import overlayinfo.MarkerInfo;
import overlayinfo.PolylineInfo;

import mapmodel.MapScale;
import mapmodel.PoiInfo;

import mapconfig.MapConstants;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.dalterex.app.core.libs.map.model.LogoPosition;
import com.dalterex.app.core.libs.map.model.MapViewType;
import com.dalterex.app.core.libs.maps.modle.MapType;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import collection.CollectionUtil;

import java.util.List;

import baiduoverlay.CircleAdapter;
import baiduoverlay.MarkerAdapter;
import baiduoverlay.PolylineAdapter;

import coordinate.CoordinateUtil;

public class BaiduMapAdapter extends FrameLayout implements MapView2 {
    private static final String TAG = "BaiduMapAdapter";

    public final Context context;
    /**
     * Created in the constructor as this layout's only child, so it exists before init; the map
     * inside it is only created in init.
     */
    public final TextureMapView mapView;

    public MapClickListener mapClickListener;
    public MapStatusListener mapStatusListener;
    /**
     * Cached scale of the visible area; null until the first zoom change on a measured view or the
     * first getMapScale call.
     */
    public MapScale lastMapStatus;

    /**
     * Null until init runs; every method that guards on it is a no-op or returns null before then.
     */
    public BaiduMap bdMap;
    public UiSettings uiSettings;
    /**
     * Set to true by onMapRendered on the first render callback and never reset in this class;
     * snapshot refuses to run while it is false.
     */
    public boolean mapLoaded = false;

    public BaiduMapAdapter(@NonNull Context context) {
        super(context);
        this.context = context;
        mapView = new TextureMapView(context);
        // MATCH_PARENT in both directions makes the map fill whatever size this layout is given.
        addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void init(Lifecycle lifecycle, ActionCallback callback) {
        // Creates the SDK view before getMap below, so the BaiduMap is fetched from a created
        // view.
        mapView.onCreate(context, null);

        bdMap = mapView.getMap();
        // Baidu's call takes the maximum first, so BAIDU_MAP_ZOOM[1] becomes the upper zoom bound
        // and BAIDU_MAP_ZOOM[0] the lower one.
        bdMap.setMaxAndMinZoomLevel(MapConstants.BAIDU_MAP_ZOOM[1], MapConstants.BAIDU_MAP_ZOOM[0]);
        uiSettings = bdMap.getUiSettings();
        // Listeners are attached to the new BaiduMap before the caller's callback runs, so they
        // are in place by the time the caller is notified.
        setupMapListeners(bdMap);

        // A failure while clearing the activity's dim flag is only logged and does not stop the
        // rest of init.
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } catch (Exception e) {
            LogUtils.exception(TAG, e);
        }

        // Registering this observer is what makes onPause, onResume and onDestroy below reach
        // mapView; with a null lifecycle nothing here forwards them.
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
        // Invoked synchronously at the end of setup, which can come before the first render, so
        // isMapLoaded may still return false inside the callback.
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    @Override
    public void snapshot(DeviceCallback callback) {
        // All three conditions must hold; otherwise the request is only logged and the callback is
        // never invoked.
        if (bdMap != null && callback != null && mapLoaded) {
            // The SDK's snapshot result is handed straight to the DeviceCallback.
            bdMap.snapshot(callback::invoke);
        } else {
            LogUtils.error(TAG, "snapshot fail : bdMap == null || action == null ||!isMapMapLoaded");
        }
    }

    @Override
    public void clear() {
        // Does nothing before init.
        if (bdMap != null) {
            bdMap.clear();
        }
    }

    /**
     * 地图属性
     **/

    //region 地图属性
    @Override
    public void setOnMapClickListener(MapClickListener listener) {
        this.mapClickListener = listener;
    }

    @Override
    public void setOnMapMarkerDragListener(MarkerDragListener listener) {

    }

    @Override
    public void setOnMapStatusChangeListener(MapStatusListener listener) {
        this.mapStatusListener = listener;
    }

    @Override
    public void setMapType(MapViewType mapViewType) {

    }

    @Override
    public MapScale getMapScale(float outWidthDp) {
        // When no measured scale exists yet, a fallback built from the map type and width is
        // cached and returned on later calls until onMapStatusChange replaces it.
        if (lastMapStatus == null) {
            lastMapStatus = MapScale.of(getMapType(), outWidthDp);
        }
        return lastMapStatus;
    }

    @Override
    public void setLogoPosition(LogoPosition logoPosition) {
        // Returns early before init even though only mapView is used below, so logo positions set
        // before init are dropped.
        if (bdMap == null) return;
        // Each LogoPosition value maps to the SDK constant with the same placement.
        switch (logoPosition) {
            case logoPositionLeftBottom:
                mapView.setLogoPosition(com.baidu.mapapi.map.LogoPosition.logoPostionleftBottom);
                break;
            case logoPositionLeftTop:
                mapView.setLogoPosition(com.baidu.mapapi.map.LogoPosition.logoPostionleftTop);
                break;
            case logoPositionCenterBottom:
                mapView.setLogoPosition(com.baidu.mapapi.map.LogoPosition.logoPostionCenterBottom);
                break;
            case logoPositionCenterTop:
                mapView.setLogoPosition(com.baidu.mapapi.map.LogoPosition.logoPostionCenterTop);
                break;
            case logoPositionRightBottom:
                mapView.setLogoPosition(com.baidu.mapapi.map.LogoPosition.logoPostionRightBottom);
                break;
            case logoPositionRightTop:
                mapView.setLogoPosition(com.baidu.mapapi.map.LogoPosition.logoPostionRightTop);
                break;
        }
    }

    @Override
    public void setScaleControlEnabled(boolean enabled) {
        if (mapView != null) {
            mapView.showScaleControl(enabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
        if (mapView != null) {
            mapView.showZoomControls(enable);
        }
    }

    @Override
    public void setCompassEnabled(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enable);
        }
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (bdMap != null) {
            bdMap.setMyLocationEnabled(enabled);
        }
    }

    @Override
    public void setMyLocationIcon(int resId) {

    }

    @Override
    public void setMapLocationButton(boolean enable) {

    }

    @Override
    public void setZoomRange(float minZoomLevel, float maxZoomLevel) {
        if (bdMap != null) {
            // The arguments are swapped because the SDK takes the maximum first; for example,
            // setZoomRange(4, 21) calls setMaxAndMinZoomLevel(21, 4).
            bdMap.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
        }
    }

    /**
     * Maps a screen pixel to a VLatlng through the current projection. Returns null for a null
     * point, before init, or when there is no projection. onMapStatusChange uses it to measure the
     * visible area.
     */
    public VLatlng screenToLatLng(Point point) {
        if (point != null && bdMap != null) {
            Projection projection = bdMap.getProjection();
            if (projection == null) {
                LogUtils.w(TAG, "fromScreenLocation fail : bdMap.getProjection == null");
                return null;
            }
            LatLng latLng = projection.fromScreenLocation(point);
            return CoordinateUtil.toVLatlng(latLng);
        }
        return null;
    }

    @Override
    public void animateMapStatus(MapStatusConfig mapStatusConfig, int durationMs) {
        // Only fields that are present are copied into the builder: a null target is skipped, and
        // numeric fields equal to -9999f are treated as unset.
        if (mapStatusConfig != null && bdMap != null) {
            MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
            if (mapStatusConfig.getTarget() != null) {
                mapStatusBuilder.target(CoordinateUtil.toLatLng(mapStatusConfig.getTarget()));
            }
            if (mapStatusConfig.getZoom() != -9999f) {
                mapStatusBuilder.zoom(mapStatusConfig.getZoom());
            }
            if (mapStatusConfig.getRotate() != -9999f) {
                mapStatusBuilder.rotate(mapStatusConfig.getRotate());
            }
            if (mapStatusConfig.getOverlook() != -9999f) {
                mapStatusBuilder.overlook(mapStatusConfig.getOverlook());
            }
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build());
            // Durations below 1 are raised to 1 ms; for example, 0 becomes 1 and -200 becomes 1.
            bdMap.animateMapStatus(mapStatusUpdate, Math.max(durationMs, 1));
        }
    }

    @Override
    public void setGesturesRotate(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enable);
        }
    }

    @Override
    public void setGesturesZoom(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(enable);
        }
    }

    @Override
    public void setGesturesScroll(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enable);
        }
    }

    @Override
    public void setGesturesAll(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(enable);
        }
    }

    @Override
    public void setGesturesOverlooking(boolean enable) {
        if (uiSettings != null) {
            uiSettings.setOverlookingGesturesEnabled(enable);
        }
    }
    //endregion

    /**
     * 地图对象
     */
    //region 地图对象
    @Override
    public Marker2 addMarker(MarkerInfo markerInfo) {
        // Returns null for a null MarkerInfo or before init.
        if (markerInfo == null || bdMap == null) return null;
        MarkerOptions options = new MarkerOptions();
        options.position(CoordinateUtil.toLatLng(markerInfo.getPosition()));
        options.anchor(markerInfo.getAnchorX(), markerInfo.getAnchorY());
        options.visible(true);
        if (markerInfo.getRotate() != null) {
            options.rotate(markerInfo.getRotate());
        }
        // Only the first icon source found is used, in the order bitmap, positive resId, file,
        // asset, view; if none is set, the options carry no icon.
        if (markerInfo.getBitmap() != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(markerInfo.getBitmap()));
        } else if (markerInfo.getResId() > 0) {
            options.icon(BitmapDescriptorFactory.fromResource(markerInfo.getResId()));
        } else if (markerInfo.getFile() != null) {
            options.icon(BitmapDescriptorFactory.fromFile(markerInfo.getFile()));
        } else if (markerInfo.getAsset() != null) {
            options.icon(BitmapDescriptorFactory.fromAsset(markerInfo.getAsset()));
        } else if (markerInfo.getView() != null) {
            options.icon(BitmapDescriptorFactory.fromView(markerInfo.getView()));
        }
        options.zIndex(markerInfo.getZIndex());
        Overlay overlay = bdMap.addOverlay(options);
        // The cast relies on addOverlay returning a Marker for MarkerOptions; the info's tag is
        // copied onto the wrapper, not onto the SDK marker.
        MarkerAdapter marker = new MarkerAdapter((Marker) overlay);
        marker.setTag(markerInfo.getTag());
        return marker;
    }

    @Override
    public CircleOverlay2 addCircle(CircleInfo circleInfo) {
        if (circleInfo == null || bdMap == null) return null;
        CircleOptions options = new CircleOptions();
        options.fillColor(circleInfo.getFillColor());
        options.center(CoordinateUtil.toLatLng(circleInfo.getCenter()));
        options.radius(circleInfo.getRadius());
        // A stroke color of -1 reuses the fill color; for example, fill 0x3300FF00 with stroke -1
        // draws the outline in 0x3300FF00.
        options.stroke(new Stroke(circleInfo.getStrokeWidth(), circleInfo.getStrokeColor() == -1 ? circleInfo.getFillColor() : circleInfo.getStrokeColor()));
        options.visible(true);
        return new CircleAdapter((Circle) bdMap.addOverlay(options));
    }

    @Override
    public Polyline2 addPolyline(PolylineInfo polylineInfo) {
        if (polylineInfo == null || bdMap == null) return null;
        // Each VLatlng is converted to a Baidu LatLng in order.
        List<LatLng> pointList = CollectionUtil.map(polylineInfo.getPoints(), latlng -> CoordinateUtil.toLatLng(latlng));
        // A null converted list aborts without adding anything.
        if (pointList == null) return null;
        PolylineOptions options = new PolylineOptions()
                .points(pointList)
                .color(polylineInfo.getColor())
                .visible(polylineInfo.isVisible())
                .width(polylineInfo.getWidth())
                .zIndex(polylineInfo.getZIndex());
        Overlay overlay = bdMap.addOverlay(options);
        // The wrapper receives the original VLatlng list, not the converted LatLng list.
        return new PolylineAdapter(((Polyline) overlay), polylineInfo.getPoints());
    }
    //endregion


    /**
     * 地图类型
     */
    //region  地图类型
    @Override
    public MapType getMapType() {
        return MapType.BAIDU;
    }
    //endregion

    /**
     * 生命周期
     */

    //region 生命周期
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // onCreate, onStart and onStop only call the MapView2 defaults; the SDK view itself was
        // created in init.
        MapView2.super.onCreate(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        MapView2.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        MapView2.super.onStop(owner);
    }

    /**
     * Exceptions from the SDK pause are logged and swallowed so the lifecycle dispatch continues.
     */
    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        LogUtils.info(TAG, "onPause");
        try {
            mapView.onPause();
        } catch (Exception e) {
            LogUtils.exception(TAG, e);
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        LogUtils.info(TAG, "onResume");
        try {
            mapView.onResume();
        } catch (Exception e) {
            LogUtils.exception(TAG, e);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        LogUtils.info(TAG, "onDestroy");
        // After the SDK view is destroyed, both listeners are dropped, so later SDK callbacks find
        // null and do nothing. Unlike pause and resume, this call is not wrapped in try.
        mapView.onDestroy();
        this.mapClickListener = null;
        this.mapStatusListener = null;
    }
    //endregion

    public final void setupMapListeners(BaiduMap baiduMap) {
        // The first render callback flips mapLoaded through onMapRendered.
        baiduMap.setOnMapRenderCallbadk(this::onMapRendered);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // The scale is recomputed only when none is cached or the zoom changed, so pans
                // and rotations at the same zoom keep the old MapScale.
                if (getLastMapStatus() == null || getLastMapStatus().zoom != mapStatus.zoom) {
                    LogUtils.w(TAG, "MapStatus zoom=" + mapStatus.zoom);
                    int outWidth = getTextureMapView().getWidth();
                    int outHeight = getTextureMapView().getHeight();
                    // Skipped until the view has been laid out with a non-zero size.
                    if (outWidth > 0 && outHeight > 0) {
                        // Projects the top-left, top-right and bottom-left corners; a 1080x1920
                        // view uses (0,0), (1080,0) and (0,1920). The width is the top-edge
                        // distance, the height is the left-edge distance, and the ranges are
                        // absolute latitude and longitude differences.
                        VLatlng left = screenToLatLng(new Point(0, 0));
                        VLatlng right = screenToLatLng(new Point(outWidth, 0));
                        VLatlng bottom = screenToLatLng(new Point(0, outHeight));
                        // If any projection fails, the previous scale is kept.
                        if (left != null && right != null && bottom != null) {
                            double width = CoordinateUtil.distance(left, right);
                            double height = CoordinateUtil.distance(left, bottom);
                            double latRange = Math.abs(left.latitude - bottom.latitude);
                            double lngRange = Math.abs(left.longitude - right.longitude);
                            setLastMapStatus(new MapScale(mapStatus.zoom, outWidth, outHeight, width, height, latRange, lngRange));
                        }
                    }
                }
                // The listener is notified on every status change, whether or not the zoom
                // changed.
                if (getMapStatusListener() != null) {
                    getMapStatusListener().onMapStatusChange(MapStatusConfig.create()
                            .target(CoordinateUtil.toVLatlng(mapStatus.target))
                            .zoom(mapStatus.zoom)
                            .rotate(mapStatus.rotate)
                            .overlook(mapStatus.overlook));
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The final status is converted the same way as intermediate changes and sent to
                // the finish callback.
                if (getMapStatusListener() != null) {
                    getMapStatusListener().onMapStatusChangeFinish(MapStatusConfig.create()
                            .target(CoordinateUtil.toVLatlng(mapStatus.target))
                            .zoom(mapStatus.zoom)
                            .rotate(mapStatus.rotate)
                            .overlook(mapStatus.overlook));
                }
            }
        });
        baiduMap.setOnMapLongClickListener(this::onMapLongClick);
        baiduMap.setOnMarkerClickListener(this::onMarkerClick);

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(CoordinateUtil.toVLatlng(latLng));
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                if (mapClickListener != null) {
                    // The POI's position and name are wrapped into a PoiInfo for the listener.
                    mapClickListener.onPoiClick(new PoiInfo(CoordinateUtil.toVLatlng(mapPoi.getPosition()), mapPoi.getName()));
                }
            }
        });

        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                getMarkerDragListener();
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                getMarkerDragListener();
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                getMarkerDragListener();
            }
        });
    }

    /**
     * Sets the flag before notifying, so a listener may call snapshot from onMapLoaded.
     */
    public final void onMapRendered() {
        mapLoaded = true;
        if (mapStatusListener != null) {
            mapStatusListener.onMapLoaded();
        }
    }

    public final void onMapLongClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapLongClick(CoordinateUtil.toVLatlng(latLng));
        }
    }

    /**
     * A new MarkerAdapter is made for each click, so it is a different object from the one
     * addMarker returned. The listener's boolean goes back to the SDK, and the result is false
     * when no listener is set.
     */
    public final boolean onMarkerClick(Marker marker) {
        if (mapClickListener != null) {
            return mapClickListener.onMarkerClick(new MarkerAdapter(marker));
        }
        return false;
    }

    // 全是匿名内部类的getter
    private TextureMapView getTextureMapView() {
        return mapView;
    }

    // Marker drag listeners are never stored, so this is always null
    private MarkerDragListener getMarkerDragListener() {
        return null;
    }

    private MapStatusListener getMapStatusListener() {
        return mapStatusListener;
    }

    /**
     * Read and written from the anonymous status listener to compare zoom levels and store the
     * recomputed scale.
     */
    private MapScale getLastMapStatus() {
        return lastMapStatus;
    }

    private void setLastMapStatus(MapScale mapScale) {
        this.lastMapStatus = mapScale;
    }

}
