/*
 * Describes a map line: its points, stroke width, colour, visibility and draw order. The setters
 * return this so they can be chained, and the getters read the values back for whatever draws the
 * line.
 */
package overlayinfo;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.List;

/** What a line to add to a map looks like. */
public class PolylineInfo {
    private List<VLatlng> points;
    private int width = 5;
    /**
     * Default colour in ARGB form: opaque blue.
     */
    private int color = 0xFF0000FF;
    private boolean visible = true;
    private int zIndex;

    public PolylineInfo points(List<VLatlng> points) {
        // The list is stored by reference, so later changes to it reach this line.
        this.points = points;
        return this;
    }

    public PolylineInfo width(int width) {
        this.width = width;
        return this;
    }

    public PolylineInfo color(int color) {
        this.color = color;
        return this;
    }

    public List<VLatlng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getZIndex() {
        return zIndex;
    }
}
