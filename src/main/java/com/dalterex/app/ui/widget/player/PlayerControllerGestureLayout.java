package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/** The player's gesture layer; zoomable views report their scale through its ScaleListener. */
public class PlayerControllerGestureLayout extends FrameLayout {

    /** status 0 while pinching, 1 once reset; ratio is the zoom (1 = fitted). */
    public interface ScaleListener {
        void onScale(ScaleGestureDetector detector, int status, float ratio, boolean canDrag);
    }

    public PlayerControllerGestureLayout(Context context) {
        super(context);
    }

    public PlayerControllerGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
