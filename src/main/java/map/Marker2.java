package map;

import android.graphics.Bitmap;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

/** A marker on a map. */
public interface Marker2 {
    /** Puts the marker at latlng, turned by rotate degrees. */
    void moveTo(VLatlng latlng, float rotate);

    void setIcon(Bitmap bitmap);

    void setTag(Object tag);

    Object getTag();

    VLatlng getPosition();

    void remove();
}
