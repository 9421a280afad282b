/*
 * Shared base for the command handlers. It resolves which command name to send for an api and
 * leaves response handling to subclasses.
 */
package app.command;

import app.params.RequestParams;
import app.resolve.CommandResolver;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public abstract class BaseCommandHandler implements CommandResolver {
    public BaseCommandHandler() {
    }

    @Override
    public String resolveCommand(AbsApi api, Device device) {
        // A device-specific command mapping takes precedence over the api's default command
        if (device != null && device.cmdMap != null) {
            // Commands are keyed by the enum constant's name, so cmdMap keys must match those
            // names exactly.
            RequestParams item = (RequestParams) device.cmdMap.getCommands().get(api.name());
            if (item != null) {
                return item.key;
            }
        }
        return api.cmd;
    }

    @Override
    public void onResponse(Device device, Object command, Object response) {

    }
}
