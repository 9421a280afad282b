// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Records marker settings through chained setters; create throws without a position and copies
 * every setting onto a new Marker.
 */
public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private boolean visible = true;
    private float rotate;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        if (position == null) throw new IllegalArgumentException("marker position can not be null");
        Marker marker = new Marker(position, icon);
        marker.setRotate(rotate);
        marker.anchorX = anchorX;
        marker.anchorY = anchorY;
        marker.visible = visible;
        marker.zIndex = zIndex;
        return marker;
    }
}
