package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The map panel beside a played video: the screen lays it out below or beside the player. */
public class VerticalMapView extends FrameLayout {
    public VerticalMapView(Context context) {
        super(context);
    }

    public VerticalMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
