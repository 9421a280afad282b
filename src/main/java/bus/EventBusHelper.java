/*
 * One shared instance guards the default EventBus's register and unregister with isRegistered, so
 * repeating either call does nothing.
 */
package bus;

import org.greenrobot.eventbus.EventBus;

/** Registers subscribers with the app's event bus (greenrobot EventBus) at most once. */
public final class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // Skipping a subscriber that is already registered keeps EventBus from rejecting a second
        // registration.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber);
    }
}
