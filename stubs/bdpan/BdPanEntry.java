// Stand-in for the Baidu Netdisk SDK entry (not served): it opens nothing.
package bdpan;

import android.app.Activity;
import android.util.Log;

public final class BdPanEntry {
    private BdPanEntry() {
    }

    public static void show(Activity activity, String config) {
        Log.w("BdPanEntry", "cloud drive not available");
    }
}
