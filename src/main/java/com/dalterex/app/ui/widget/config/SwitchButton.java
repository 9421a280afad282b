package com.dalterex.app.ui.widget.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Switch;

/**
 * The on/off switch of a ConfigTableView row: a Switch whose track and thumb take the tint colour.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public void setTintColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
        setTrackTintList(ColorStateList.valueOf(color));
    }

    /** Space around the thumb, in px. */
    public void setThumbMargin(int left, int top, int right, int bottom) {
        setSwitchPadding(Math.max(0, left));
    }

    /** Thumb size in px (0: as the width). */
    public void setThumbSize(int width, int height) {
        setSwitchMinWidth(Math.max(0, width) * 2);
    }
}
