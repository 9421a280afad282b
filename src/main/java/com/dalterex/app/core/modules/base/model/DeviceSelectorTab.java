/*
 * Holds one picker row as an immutable value made through the nested Builder: callers chain the
 * setters they need and call build(), which copies the builder's current fields into a new tab.
 */
package com.dalterex.app.core.modules.base.model;

/**
 * One kind of device the user may add (a row of the device-type picker): its icon (0 = none),
 * title, subtitle, note and deviceType (0 = dash-cam, 5 = e-dog...).
 */
public class DeviceSelectorTab {
    public final int iconResId;
    public final String title;
    public final String subTitle;
    public final String note;
    public final int deviceType;

    /**
     * Copies each field once, so setting the builder again after build() changes only tabs built
     * later.
     */
    private DeviceSelectorTab(Builder b) {
        iconResId = b.iconResId;
        title = b.title;
        subTitle = b.subTitle;
        note = b.note;
        deviceType = b.deviceType;
    }

    /**
     * A field never set keeps Java's default, so an unset icon is 0 (none), an unset deviceType is
     * 0 (dash-cam) and unset texts are null.
     */
    public static class Builder {
        private int iconResId;
        private String title;
        private String subTitle;
        private String note;
        private int deviceType;

        public Builder iconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder subTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public Builder deviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public DeviceSelectorTab build() {
            return new DeviceSelectorTab(this);
        }
    }
}
