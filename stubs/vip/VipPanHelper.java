// Stand-in for the upload of album files to the Baidu Netdisk (its SDK is not served): it uploads nothing.
package vip;

import android.app.Activity;
import android.util.Log;

import com.dalterex.app.core.modules.album.model.VBaseFile;

import java.util.List;

public final class VipPanHelper {
    private VipPanHelper() {
    }

    public static void open(Activity activity, List<VBaseFile> files) {
        Log.w("VipPanHelper", "cloud drive not available: " + files.size() + " file(s)");
    }
}
