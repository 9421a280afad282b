// Stand-in for the cloud-drive (Baidu Netdisk) upload page, whose SDK is not served: it opens nothing.
package panpage;

import android.app.Activity;
import android.util.Log;

import java.util.List;

public final class PanPage {
    private PanPage() {
    }

    public static void open(Activity activity, List<?> files) {
        Log.w("PanPage", "cloud drive not available: " + files.size() + " file(s)");
    }
}
