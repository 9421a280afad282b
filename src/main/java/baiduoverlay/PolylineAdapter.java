/*
 * Presents a Baidu Polyline as a Polyline2 and keeps its own VLatlng list as the source of the
 * points. Every change updates that list and then pushes the whole list, converted to LatLng, to
 * the SDK line.
 */
package baiduoverlay;

import com.baidu.mapapi.map.Polyline;
import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.ArrayList;
import java.util.List;

import collection.CollectionUtil;
import coordinate.CoordinateUtil;
import map.Polyline2;

/** A Baidu line seen as a Polyline2; it keeps the caller's points to grow the line. */
public class PolylineAdapter implements Polyline2 {
    public final Polyline polyline;
    /**
     * The constructor copies the caller's points into this list, and a null list leaves it empty.
     */
    private final List<VLatlng> points = new ArrayList<>();

    public PolylineAdapter(Polyline polyline, List<VLatlng> points) {
        this.polyline = polyline;
        if (points != null) {
            this.points.addAll(points);
        }
    }

    @Override
    public void setPoints(List<VLatlng> points) {
        this.points.clear();
        this.points.addAll(points);
        polyline.setPoints(CollectionUtil.map(this.points, CoordinateUtil::toLatLng));
    }

    @Override
    public void addPoint(VLatlng point) {
        points.add(point);
        // The whole line is resent on each added point, so the cost grows with the number of
        // points.
        polyline.setPoints(CollectionUtil.map(points, CoordinateUtil::toLatLng));
    }

    @Override
    public List<VLatlng> getPoints() {
        // This is the live internal list; edits made to it reach the SDK line only on the next
        // setPoints or addPoint.
        return points;
    }

    @Override
    public void remove() {
        polyline.remove();
    }
}
