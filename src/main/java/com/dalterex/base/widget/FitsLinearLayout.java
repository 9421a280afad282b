package com.dalterex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that takes the system window insets (status bar) as its padding. */
public class FitsLinearLayout extends LinearLayout {
    public FitsLinearLayout(Context context) {
        this(context, null);
    }

    public FitsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindows(true);
    }
}
