package playercontrol;

import android.view.View;

/** One overlay of a video window (controls, loading, error...), stacked by its level. */
public interface ControlLayer {
    View getLayerView();

    /** Higher levels are drawn above lower ones. */
    int getLayerLevel();

    void onPlayWindowStatusChanged(PlayWindowStatus status);

    void onControlsVisibilityChanged(boolean shown);
}
