package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.ApiResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a camera's settings: first what each setting can be (capability: its options), then the
 * values. A family of cameras supplies how.
 */
public abstract class AbsDeviceSettingRouter {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    protected final Context context;

    public AbsDeviceSettingRouter(Context cxt) {
        this.context = cxt;
    }

    public void loadingSettingCapability(Device device) {
    }

    public abstract ApiResult loadingSettingItems(Device device);

    /** Turns option values into the labels shown. */
    public abstract void updateLabels(Device device);

    /** Loads capability and values in the background. */
    public void asynLoadingSetting(final Device device) {
        LOADER.execute(() -> {
            loadingSettingCapability(device);
            loadingSettingItems(device);
        });
    }
}
