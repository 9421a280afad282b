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
}
