package apitwo;

import com.dalterex.app.core.modules.camera.model.Device;

/** Cameras on the ARK chip (soc or vendor "ARK"). */
public final class ArkDeviceChecker {
    private ArkDeviceChecker() {
    }

    public static boolean isArkDevice(Device device) {
        return device != null && ("ARK".equalsIgnoreCase(device.soc) || "ARK".equalsIgnoreCase(device.sp));
    }

    /** An ARK camera of the DVR kind (devType 2), which streams its alternative preview. */
    public static boolean isSupported(Device device) {
        return isArkDevice(device) && device.devType == 2;
    }
}
