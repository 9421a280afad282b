package map;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.List;

/** A line on a map. */
public interface Polyline2 {
    void setPoints(List<VLatlng> points);

    void addPoint(VLatlng point);

    List<VLatlng> getPoints();

    void remove();
}
