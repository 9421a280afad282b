package com.dalterex.app.core.modules.account.model;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * Device-bound VIP programmes (a camera that brings plate or VIP functions with it). This build
 * lists no such camera, so every answer is no and the user's own VIP permissions decide.
 */
public final class VIPPermissionUtils {
    private VIPPermissionUtils() {
    }

    public static boolean supportNoUserVipFuncDevice() {
        return false;
    }

    public static boolean supportCarPlateFuncDevice(Device device) {
        return false;
    }

    public static boolean supportCarLineAndPlateFuncDevice(Device device) {
        return false;
    }

    public static boolean supportVerifyCarPlateDevice(Device device) {
        return false;
    }

    public static boolean supportVerifyCarLineAndPlateDevice(Device device) {
        return false;
    }

    public static boolean supportVerifyVipDevice(Device device) {
        return false;
    }

    public static boolean supportVerifyNoUserVipDevice(Device device) {
        return false;
    }
}
