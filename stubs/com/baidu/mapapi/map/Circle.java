// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    public final LatLng center;
    public final int radius;

    Circle(LatLng center, int radius) {
        this.center = center;
        this.radius = radius;
    }
}
