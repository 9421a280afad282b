package com.dalterex.app.core.modules.skin.model;

import android.view.MotionEvent;

/**
 * How the activity (promo) dialog of a link is shown (JSON in Link.content): size w x h as fractions of
 * the shorter screen side, at most count showings per config version, openas what a tap opens (101 buy VIP,
 * 1001 browser, 1002-1004 in-app page), close the area that only closes it.
 */
public class DialogConfigParameter {
    public float w;
    public float h;
    public int openas;
    public int version;
    public int count;
    public Area close;

    /** A rectangle in fractions of the base length, measured from the image's top left. */
    public static class Area {
        public float x;
        public float y;
        public float w;
        public float h;

        public boolean isTouch(int length, MotionEvent event) {
            final float ex = event.getX() / length;
            final float ey = event.getY() / length;
            return ex >= x && ex <= x + w && ey >= y && ey <= y + h;
        }
    }
}
