package overlayinfo;

import android.graphics.Bitmap;
import android.view.View;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

/**
 * What a marker to add to a map looks like. The icon is the first of bitmap, resource, file,
 * asset or view that is set; the anchor is the icon's bottom centre unless changed.
 */
public class MarkerInfo {
    private VLatlng position;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private Float rotate;
    private Bitmap bitmap;
    private int resId;
    private String file;
    private String asset;
    private View view;
    private int zIndex;
    private Object tag;

    public MarkerInfo position(VLatlng position) {
        this.position = position;
        return this;
    }

    public MarkerInfo icon(int resId) {
        this.resId = resId;
        return this;
    }

    public MarkerInfo iconView(View view) {
        this.view = view;
        return this;
    }

    public MarkerInfo anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    /** Markers of higher priority are drawn above the others. */
    public MarkerInfo priority(int priority) {
        this.zIndex = priority;
        return this;
    }

    public VLatlng getPosition() {
        return position;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public Float getRotate() {
        return rotate;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResId() {
        return resId;
    }

    public String getFile() {
        return file;
    }

    public String getAsset() {
        return asset;
    }

    public View getView() {
        return view;
    }

    public int getZIndex() {
        return zIndex;
    }

    public Object getTag() {
        return tag;
    }
}
