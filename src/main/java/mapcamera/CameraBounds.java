package mapcamera;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.ArrayList;
import java.util.List;

/** A camera move that shows all the points included, with padding pixels around them. */
public class CameraBounds {
    public final List<VLatlng> points = new ArrayList<>();
    public int padding;

    public static CameraBounds builder() {
        return new CameraBounds();
    }

    public CameraBounds include(List<VLatlng> points) {
        this.points.addAll(points);
        return this;
    }

    public CameraBounds padding(int padding) {
        this.padding = padding;
        return this;
    }
}
