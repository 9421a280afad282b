package utils;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

/** The dash-cam's hardware as the app sees it (the phone's own hardware is util.HardwareUtils). */
public final class HardwareUtils {
    private HardwareUtils() {
    }

    /** A dash-cam is connected: the app is on its Wi-Fi and logged on to it. */
    public static boolean isHardwareReady() {
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        return cameras != null && cameras.isCurDevConnected();
    }
}
