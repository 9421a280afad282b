/*
 * Loads settings for this camera family: base capabilities, then the full capability request, then
 * all item values. Each of the last two requests is retried once on failure, and the item load
 * ends with a watermark request.
 */
package allwin.routing;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.ApiResult;

import api.DeviceApi;

public class AllWinDeviceSettingRouter extends AbsDeviceSettingRouter {

    public AllWinDeviceSettingRouter(Context cxt) {
        super(cxt);
    }

    @Override
    public void loadingSettingCapability(Device device) {
        super.loadingSettingCapability(device);
        if (!DeviceApi.request(device, AbsApi.Config_All_Capability)
                .isSuccess()) {
            DeviceApi.request(device, AbsApi.Config_All_Capability);
        }
        // updateLabels is empty below, so this step does nothing for this router.
        updateLabels(device);
    }

    @Override
    public ApiResult loadingSettingItems(Device device) {
        ApiResult res;
        // The retry's result replaces the first one when that fails, and the Plate_Num_Watermark
        // result never affects the return value.
        res = DeviceApi.request(device, AbsApi.Config_All_Items_Value);
        if (!res.isSuccess()) {
            res = DeviceApi.request(device, AbsApi.Config_All_Items_Value);
        }

        DeviceApi.request(device, AbsApi.Plate_Num_Watermark);
        return res;
    }

    @Override
    public void updateLabels(Device device) {
    }
}
