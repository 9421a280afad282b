/*
 * Fluent holder of a camera position: create() gives a fresh instance, each setter stores one
 * value and returns the same instance so calls chain, and the getters read the values back.
 */
package mapstatus;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

/**
 * Where a map camera looks: target, zoom, rotate and overlook. A value left at UNSET (-9999) keeps
 * the map's current one.
 */
public class MapStatusConfig {
    public static final float UNSET = -9999f;

    /**
     * Unlike the float fields, target has no UNSET marker and stays null until target() is called.
     */
    private VLatlng target;
    private float zoom = UNSET;
    private float rotate = UNSET;
    private float overlook = UNSET;

    /**
     * Each call builds a new config, so settings chained for one move never carry over to another.
     */
    public static MapStatusConfig create() {
        return new MapStatusConfig();
    }

    public MapStatusConfig target(VLatlng target) {
        this.target = target;
        return this;
    }

    public MapStatusConfig zoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    public MapStatusConfig rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MapStatusConfig overlook(float overlook) {
        this.overlook = overlook;
        return this;
    }

    public VLatlng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public float getRotate() {
        return rotate;
    }

    public float getOverlook() {
        return overlook;
    }
}
