/*
 * Checks the runtime permissions granted to the app through Context.checkSelfPermission.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

/** Runtime permission checks. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** All the named permissions are granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // The loop stops at the first permission not granted. With no permissions passed it is
        // skipped, and the answer is true.
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
