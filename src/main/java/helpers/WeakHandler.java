package helpers;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/** A main-thread Handler that holds its owner weakly; after release() getOwner() is null. */
public class WeakHandler extends Handler {
    private WeakReference<Object> owner;

    public WeakHandler(Object owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    public Object getOwner() {
        return owner.get();
    }

    public void release() {
        removeCallbacksAndMessages(null);
        owner.clear();
    }
}
