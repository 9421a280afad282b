/*
 * Supplies the Baidu implementations of MapServices, registered under the name "baidu". Each
 * getter builds a fresh object, giving callers a new SDK initializer, BaiduMapAdapter or
 * BaiduMapLocation on every call.
 */
package com.dalterex.modbaidumap.impl;

import mapview.MapSdkInit;
import map.MapView2;

import maplocation.MapLocation;

import mapservice.MapServices;

import android.content.Context;

import com.xiaojinzi.component.anno.ServiceAnno;

import baidusdk.BaiduMapLocation;
import baidusdk.BaiduSdkInit;

@ServiceAnno(name = "baidu", value = MapServices.class)
public class BaiduMapServicesImpl implements MapServices {
    @Override
    public MapSdkInit getMapSDKInit() {
        return new BaiduSdkInit();
    }

    @Override
    public MapView2 getMapView(Context context) {
        return new BaiduMapAdapter(context);
    }

    @Override
    public MapLocation getMapLocation(Context context) throws Exception {
        return new BaiduMapLocation(context);
    }
}
