package handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler for a player window's messages (EventHandler delivers them); it holds its
 * owner weakly so a registered handler does not keep a closed window.
 */
public class PlayerHandler extends Handler {
    public final WeakReference<Object> owner;

    public PlayerHandler(Object owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }
}
