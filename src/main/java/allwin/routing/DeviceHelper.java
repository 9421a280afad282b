/*
 * identity returns src unchanged and ignores mapper, and newSettingsHelper returns a new
 * SettingsHelper without using the device.
 */
package allwin.routing;

import com.dalterex.app.core.modules.camera.model.Device;

import devices.DeviceSettings;
import mapping.ValueMapper;
import settings.SettingsHelper;

public abstract class DeviceHelper {
    public static final String PRODUCT_SPLIT = "@";

    public static DeviceSettings identity(DeviceSettings src, ValueMapper mapper) {
        return src;
    }

    public static SettingsHelper newSettingsHelper(Device device) {
        return new SettingsHelper();
    }
}
