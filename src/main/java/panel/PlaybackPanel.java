package panel;

import android.view.View;

/** A layer of the playback controller (OSD, speed grid): stacked by layer order, told of the controls and the window. */
public interface PlaybackPanel {
    View getView();

    /** Higher layers lie above lower ones. */
    int getLayerOrder();

    void setControlsVisible(boolean visible);

    void onWindowStatusChanged(WindowStatus windowStatus);
}
