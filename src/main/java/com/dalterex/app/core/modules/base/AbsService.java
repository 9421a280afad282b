package com.dalterex.app.core.modules.base;

import android.content.Context;

/**
 * Base of the app's modules (CameraService, AccountService, ...). DalterexSDK.getModule creates
 * a module on first use with the application context, then runs init() and initDelay() at once
 * and initInnerDelay() on a background thread; onDestroy() when the SDK is shut down.
 */
public abstract class AbsService {
    public final Context context;
    /** Log tag: the module's class name. */
    public final String TAG = getClass().getSimpleName();

    public AbsService(Context context) {
        this.context = context;
    }

    public void init() {
    }

    public void initDelay() {
    }

    public void initInnerDelay() {
    }

    public void onDestroy() {
    }
}
