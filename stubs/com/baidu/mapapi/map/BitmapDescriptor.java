// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /** Where the icon comes from, e.g. "resource:2131230800" or "file:/x.png". */
    public final String source;
    private final Bitmap bitmap;

    BitmapDescriptor(String source, Bitmap bitmap) {
        this.source = source;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
