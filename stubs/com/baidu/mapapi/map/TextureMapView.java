// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The map's view: it reports its first frame when it resumes. */
public class TextureMapView extends FrameLayout {
    private final BaiduMap map;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private boolean created;

    public TextureMapView(Context context) {
        super(context);
        map = new BaiduMap(this);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        created = true;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public LogoPosition getLogoPosition() {
        return logoPosition;
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public boolean isScaleControlShown() {
        return scaleControl;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControls;
    }

    public void onResume() {
        if (created) post(map::rendered);
    }

    public void onPause() {
    }

    public void onDestroy() {
        created = false;
        map.clear();
    }
}
