/*
 * Thin entry points that pass a command and an optional argument to CmdSender.send and return its
 * result; request passes null as the argument.
 */
package api;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.ApiResult;

import command.CmdSender;

/** One command to a camera, with or without an argument. */
public final class DeviceApi {
    private DeviceApi() {
    }

    public static ApiResult request(Device device, AbsApi api) {
        return CmdSender.send(device, api, null);
    }

    public static ApiResult requestWithArg(Device device, AbsApi api, Object arg) {
        return CmdSender.send(device, api, arg);
    }
}
