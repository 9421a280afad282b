package bus;

import org.greenrobot.eventbus.EventBus;

/** The app's one event bus (greenrobot EventBus's default instance), under its older names. */
public final class MessageBus {
    private MessageBus() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
