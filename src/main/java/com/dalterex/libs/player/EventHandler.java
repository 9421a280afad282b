package com.dalterex.libs.player;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The players' event bus: a player reports an event code (259 buffering, 260 playing, 261 paused,
 * 262 stopped, 265 completed, 274 first frame, 276 source changed, 4097 not supported...) with
 * callback(what, obj), and every registered Handler gets it as a Message.
 */
public class EventHandler {
    private static final EventHandler INSTANCE = new EventHandler();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void callback(int what, Object obj) {
        for (Handler handler : handlers) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
