// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor("bitmap", bitmap);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor("resource:" + resId, null);
    }

    public static BitmapDescriptor fromFile(String file) {
        return new BitmapDescriptor("file:" + file, null);
    }

    public static BitmapDescriptor fromAsset(String asset) {
        return new BitmapDescriptor("asset:" + asset, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor("view", null);
    }
}
