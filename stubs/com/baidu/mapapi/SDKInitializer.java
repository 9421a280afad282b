// Stand-in for the Baidu Map SDK (not served here): a plain renderer that keeps what it is given and draws no real map.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
