package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;

import allwin.routing.AllWinDeviceRouter;

/**
 * Picks the router of a camera. The Allwinner driver is the one this app carries; cameras found
 * on the phone's Wi-Fi speak its protocol.
 */
public final class DeviceRouterFactory {
    private DeviceRouterFactory() {
    }

    public static AbsDeviceRouter create(Context context, Device device) {
        return new AllWinDeviceRouter(context);
    }
}
