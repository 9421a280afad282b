package apiseven;

import com.dalterex.app.core.modules.camera.model.Device;

/** Cameras of command protocol 7 send GPS with their preview when the preview is live. */
public final class GpsCapabilityChecker {
    private GpsCapabilityChecker() {
    }

    public static boolean isGpsCapable(Device device) {
        return device != null && device.devApiType == 7 && PreviewConfig.previewMode == 0;
    }
}
