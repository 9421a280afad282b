package com.dalterex.app.core.modules.base.model;

/** A tab badge: hidden, a plain dot (count 0) or a number. */
public class RedPoint {
    public final boolean isShow;
    public final int count;

    public RedPoint(boolean isShow, int count) {
        this.isShow = isShow;
        this.count = count;
    }
}
