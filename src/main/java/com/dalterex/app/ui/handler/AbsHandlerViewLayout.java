package com.dalterex.app.ui.handler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the list layouts that a screen hosts as pages (album lists, track list): the screen
 * forwards its onResume/onPause/onDestroy, and calls refresh() or onReset() when the data should reload.
 */
public class AbsHandlerViewLayout extends LinearLayout {
    public Context context;

    public AbsHandlerViewLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AbsHandlerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AbsHandlerViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public void refresh() {
    }

    public void onReset() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
