package mapmodel;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

/** A named place tapped on a map. */
public class PoiInfo {
    public final VLatlng position;
    public final String name;

    public PoiInfo(VLatlng position, String name) {
        this.position = position;
        this.name = name;
    }
}
