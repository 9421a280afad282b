package perms;

import android.app.Activity;

import helper.LocationPermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks, for the home screen, for the runtime permissions the app needs to find and talk to the
 * camera (location: the Wi-Fi network) and to notify (notifications). While listening, the missing
 * ones are requested once per app run; the answer arrives in handleResult.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 0x5e1;
    private static boolean requested;

    private final Activity activity;
    private boolean listening;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void startListening() {
        listening = true;
        if (requested) return;
        List<String> missing = new ArrayList<>();
        addMissing(missing, LocationPermissionUtils.Location.permissions);
        addMissing(missing, LocationPermissionUtils.Notification.permissions);
        if (missing.isEmpty()) return;
        requested = true;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void stopListening() {
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    /** Handles the answer to this manager's request; other request codes are ignored. */
    public boolean handleResult(int requestCode, String[] permissions, int[] grantResults) {
        return requestCode == REQUEST_CODE;
    }

    private void addMissing(List<String> missing, List<String> permissions) {
        for (String permission : permissions) {
            if (!LocationPermissionUtils.hasPermissions(activity, permission)) missing.add(permission);
        }
    }
}
