package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A panel that stacks its children vertically (the preview's side controls). */
public class VerticalPanelView extends LinearLayout {
    public VerticalPanelView(Context context) {
        this(context, null);
    }

    public VerticalPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
