package baidusdk;

import android.content.Context;

import maplocation.MapLocation;

/** The Baidu location service for one context. */
public class BaiduMapLocation implements MapLocation {
    private Context context;

    public BaiduMapLocation(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        context = null;
    }
}
