// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the overlays and the camera status it is given. Camera moves take effect at once; the
 * finish callback comes after the move's duration. A snapshot is a plain picture of the view's
 * size with the lines and markers drawn as strokes and dots.
 */
public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12, 0, 0);
    private float maxZoom = 21;
    private float minZoom = 4;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener statusListener;
    private OnMapRenderCallback renderCallback;
    public OnMapClickListener mapClickListener;
    public OnMapLongClickListener mapLongClickListener;
    public OnMarkerClickListener markerClickListener;
    public OnMarkerDragListener markerDragListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Only the flag is stored here, so no location layer is ever drawn. The real SDK shows its
     * my-location layer when this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        MapStatus next = update.builder.over(status);
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        status = new MapStatus(next.target, zoom, next.rotate, next.overlook);
        final MapStatus moved = status;
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(moved);
            statusListener.onMapStatusChange(moved);
        }
        handler.postDelayed(() -> {
            if (statusListener != null) statusListener.onMapStatusChangeFinish(moved);
        }, Math.max(durationMs, 0));
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        renderCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** The view has drawn its first frame. */
    void rendered() {
        if (renderCallback != null) renderCallback.onMapRenderFinished();
    }

    public void snapshot(SnapshotReadyCallback callback) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xE6));
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                Point last = null;
                for (LatLng point : line.getPoints()) {
                    Point p = toScreen(point, width, height);
                    if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                    last = p;
                }
            } else if (overlay instanceof Marker) {
                paint.setColor(Color.RED);
                Point p = toScreen(((Marker) overlay).getPosition(), width, height);
                canvas.drawCircle(p.x, p.y, 6, paint);
            }
        }
        handler.post(() -> callback.onSnapshotReady(bitmap));
    }

    /**
     * Uses plain Web Mercator centred on status.target, at 256·2^zoom pixels per world width.
     * Rotate and overlook are ignored here, while the real map turns and tilts its drawing by
     * them.
     */
    private Point toScreen(LatLng point, int width, int height) {
        double scale = 256 * Math.pow(2, status.zoom);
        return new Point((int) (mercatorX(point, scale) - mercatorX(status.target, scale) + width / 2d),
                (int) (mercatorY(point, scale) - mercatorY(status.target, scale) + height / 2d));
    }

    private static double mercatorX(LatLng p, double scale) {
        return (p.longitude + 180) / 360 * scale;
    }

    private static double mercatorY(LatLng p, double scale) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
    }
}
