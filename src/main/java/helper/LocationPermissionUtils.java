package helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's runtime permission groups and the check whether a set of permissions is granted. */
public final class LocationPermissionUtils {
    /** A named set of runtime permissions. */
    public static final class Group {
        public final List<String> permissions;

        Group(String... permissions) {
            this.permissions = Collections.unmodifiableList(Arrays.asList(permissions));
        }
    }

    public static final Group Location = new Group(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
    /** Posting notifications needs a runtime permission from Android 13 on. */
    public static final Group Notification = Build.VERSION.SDK_INT >= 33
            ? new Group(Manifest.permission.POST_NOTIFICATIONS) : new Group();

    private static Runnable pendingGranted;
    private static Runnable pendingDenied;

    private LocationPermissionUtils() {
    }

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Runs onGranted when the location permissions are granted; otherwise asks for them. */
    public static void requestLocation(android.app.Activity activity, Runnable onGranted) {
        String[] permissions = Location.permissions.toArray(new String[0]);
        if (hasPermissions(activity, permissions)) {
            onGranted.run();
        } else {
            activity.requestPermissions(permissions, 0x3002);
        }
    }

    /** Bluetooth scan and connect (Android 12+) and location: runs onGranted when all are granted, else asks. */
    public static void requestBluetoothAndLocationPermissions(android.app.Activity activity, Runnable onGranted) {
        java.util.List<String> all = new java.util.ArrayList<>(Location.permissions);
        if (Build.VERSION.SDK_INT >= 31) {
            all.add(Manifest.permission.BLUETOOTH_SCAN);
            all.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        String[] permissions = all.toArray(new String[0]);
        if (hasPermissions(activity, permissions)) {
            onGranted.run();
        } else {
            activity.requestPermissions(permissions, 0x3003);
        }
    }

    public static void requestPermission(android.content.Context context, Runnable onGranted, Runnable onDenied) {
        request((android.app.Activity) context, onGranted, onDenied);
    }

    /** requestPermission for a screen given as a Context (an activity). */
    public static void requestStoragePermission(android.content.Context context, Runnable onGranted, Runnable onDenied) {
        request((android.app.Activity) context, onGranted, onDenied);
    }

    /** Storage: runs onGranted when it is granted (always from Android 10 on), else asks and answers with the user's choice. */
    public static void request(android.app.Activity activity, Runnable onGranted, Runnable onDenied) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (onGranted != null) onGranted.run();
            return;
        }
        pendingGranted = onGranted;
        pendingDenied = onDenied;
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x3001);
    }

    /** The user's answer to request, handed on by the screen that asked. */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != 0x3001) return;
        Runnable callback = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ? pendingGranted : pendingDenied;
        pendingGranted = null;
        pendingDenied = null;
        if (callback != null) callback.run();
    }
}
