/*
 * Presents a Baidu Marker as a Marker2. Every position set or read passes through CoordinateUtil
 * to convert between VLatlng and the SDK's LatLng.
 */
package baiduoverlay;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import coordinate.CoordinateUtil;
import map.Marker2;

/** A Baidu marker seen as a Marker2. */
public class MarkerAdapter implements Marker2 {
    public final Marker marker;
    /**
     * The tag lives only in this adapter and is null until setTag is called.
     */
    private Object tag;

    public MarkerAdapter(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void moveTo(VLatlng latlng, float rotate) {
        marker.setPosition(CoordinateUtil.toLatLng(latlng));
        marker.setRotate(rotate);
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        // Each call builds a new descriptor from the bitmap.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public VLatlng getPosition() {
        return CoordinateUtil.toVLatlng(marker.getPosition());
    }

    @Override
    public void remove() {
        marker.remove();
    }
}
