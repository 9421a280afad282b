package devicestrings;

import android.content.Context;

import com.dalterex.app.core.modules.base.DalterexSDK;

/** Texts named by a key (string resource name), as devices and templates send them. */
public final class DeviceStringHelper {
    private DeviceStringHelper() {
    }

    /** The app's string of that resource name, else the key itself. */
    public static String getString(String key) {
        if (key == null) {
            return "";
        }
        Context context = DalterexSDK.getContext();
        if (context != null) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return key;
    }

    /** Vendor whose own texts come first (set by loadCustomDevString). */
    private static volatile String customPrefix;

    /** The text of a camera's error code: the vendor's own "<sp>_err_<code>", else "err_<code>", else the code. */
    public static String getErrString(String errCode, com.dalterex.app.core.modules.camera.model.Device device) {
        String sp = device != null && device.sp != null ? device.sp.toLowerCase(java.util.Locale.ENGLISH) : customPrefix;
        if (sp != null) {
            String own = getString(sp + "_err_" + errCode);
            if (!own.equals(sp + "_err_" + errCode)) return own;
        }
        String common = getString("err_" + errCode);
        return common.equals("err_" + errCode) ? errCode : common;
    }

    /** Makes the camera's vendor texts the ones looked up first. */
    public static void loadCustomDevString(Context context, com.dalterex.app.core.modules.camera.model.Device device) {
        customPrefix = device == null || device.sp == null ? null : device.sp.toLowerCase(java.util.Locale.ENGLISH);
    }
}
