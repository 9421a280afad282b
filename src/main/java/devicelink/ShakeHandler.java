package devicelink;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * A long-lived link with a connected camera that carries its pushed messages. When the link
 * drops (not by detach), the listener hears socketStopped(-1).
 */
public abstract class ShakeHandler {

    public interface Listener {
        void socketStopped(int cmd);
    }

    public abstract void attach(Device device, Listener listener);

    public abstract void detach();
}
