package overlayinfo;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

/** What a circle to add to a map looks like; a stroke colour of -1 takes the fill colour. */
public class CircleInfo {
    public VLatlng center;
    public int radius;
    public int fillColor;
    public int strokeWidth;
    public int strokeColor = -1;

    public VLatlng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
