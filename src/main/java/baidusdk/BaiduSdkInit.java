/*
 * Initializes the Baidu map SDK with the application context, not the caller's context.
 */
package baidusdk;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

import mapview.MapSdkInit;

/** Starts the Baidu map SDK. */
public class BaiduSdkInit implements MapSdkInit {
    @Override
    public void init(Context context) {
        SDKInitializer.initialize(context.getApplicationContext());
    }
}
