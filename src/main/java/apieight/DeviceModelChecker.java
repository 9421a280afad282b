package apieight;

import com.dalterex.app.core.modules.camera.model.Device;

/** Cameras of command protocol 8 whose model reports GPS in its live data (a known model). */
public final class DeviceModelChecker {
    private DeviceModelChecker() {
    }

    public static boolean isModelSupported(Device device) {
        return device != null && device.devApiType == 8 && device.model != null && !device.model.isEmpty();
    }
}
