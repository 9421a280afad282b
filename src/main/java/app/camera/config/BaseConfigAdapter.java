package app.camera.config;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.TransportRequest;
import com.dalterex.libs.transport.model.TransportResponse;

/**
 * A settings codec of the HiSilicon P2P cameras: a setting goes out as "command=value" (the
 * command being the device's name for it), replies come back as key=value maps.
 */
public abstract class BaseConfigAdapter {

    public abstract void handleResponse(AbsApi api, TransportResponse resp);

    public abstract String formatValue(AbsApi api, TransportRequest holder);

    /** "command=": the device's own name for the api (its cmdMap), else the api's. */
    public String buildCommand(AbsApi api, Device device) {
        String cmd = api.cmd;
        if (device != null && device.cmdMap != null) {
            Object item = device.cmdMap.getCommands().get(api.name());
            if (item instanceof app.params.RequestParams) {
                cmd = ((app.params.RequestParams) item).key;
            }
        }
        return cmd + "=";
    }
}
