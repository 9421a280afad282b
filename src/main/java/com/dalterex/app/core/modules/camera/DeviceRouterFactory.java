package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Picks the router of a camera by its chip (soc). Routers are named here by class so that each
 * family's driver stays a plug-in; cameras of an unknown chip use the Allwinner driver, whose
 * protocol is the default of the cameras found on the phone's Wi-Fi.
 */
public final class DeviceRouterFactory {
    private static final String DEFAULT = "allwin.routing.AllWinDeviceRouter";
    private static final Map<String, String> BY_SOC = new HashMap<>();

    static {
        BY_SOC.put("allwinner", DEFAULT);
        BY_SOC.put("allwin", DEFAULT);
    }

    private DeviceRouterFactory() {
    }

    public static AbsDeviceRouter create(Context context, Device device) {
        String soc = device.soc == null ? "" : device.soc.toLowerCase(Locale.ENGLISH);
        String name = BY_SOC.containsKey(soc) ? BY_SOC.get(soc) : DEFAULT;
        try {
            return (AbsDeviceRouter) Class.forName(name).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no router " + name, e);
        }
    }
}
