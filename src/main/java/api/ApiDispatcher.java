package api;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import command.CmdSender;

/**
 * Routes a camera's pushed event to the handler of its command. The handler applies the pushed
 * state like the command's own reply ({"value": ...}), or asks the camera again when the event
 * carries no value, then posts CameraEBusMsg 4214801 (camera info updated).
 */
public final class ApiDispatcher {
    private static final ApiDispatcher INSTANCE = new ApiDispatcher();

    /** Handles one pushed event for one command. */
    public interface Handler {
        void handle(Device device, Object msg, JSONObject json);
    }

    private ApiDispatcher() {
    }

    public static ApiDispatcher getInstance() {
        return INSTANCE;
    }

    public Handler lookup(final AbsApi api, int devApiType) {
        return (device, msg, json) -> {
            if (json.has("value")) {
                CmdSender.apply(device, api, json);
            } else {
                CmdSender.send(device, api, null);
            }
            EventBus.getDefault().post(new CameraEBusMsg<>(4214801, device));
        };
    }
}
