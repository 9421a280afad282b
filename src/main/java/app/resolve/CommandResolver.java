package app.resolve;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.TransportRequest;
import com.dalterex.libs.transport.model.TransportResponse;

/**
 * A command codec: names a command for a device, builds the request text from the request's
 * device and param, and applies the camera's response to the device.
 */
public interface CommandResolver {
    String resolveCommand(AbsApi api, Device device);

    String buildRequest(AbsApi api, TransportRequest parms);

    void parseResponse(AbsApi api, TransportResponse response);

    void onResponse(Device device, Object command, Object response);
}
