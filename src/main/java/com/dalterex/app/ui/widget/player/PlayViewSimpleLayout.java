package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;

/** The small second player of the video editor (picture-in-picture): a play view without cover or controls. */
public class PlayViewSimpleLayout extends PlayViewLayout {
    public PlayViewSimpleLayout(Context context) {
        super(context);
    }

    public PlayViewSimpleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops and forgets the video it played. */
    public void clear() {
        playerLib.stop();
        trackPath = null;
    }
}
