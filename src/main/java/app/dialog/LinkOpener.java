package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens a web link in the phone's browser. */
public final class LinkOpener {
    private LinkOpener() {
    }

    public static void open(Activity activity, String url) {
        open(activity, null, url);
    }

    /** title names the page for screens that show one; the browser shows its own. */
    public static void open(Activity activity, String title, String url) {
        if (activity == null || url == null || url.trim().isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // no browser on the phone
        }
    }

    /** As open(activity, title, url), started for requestCode so the caller hears when the page closes. */
    public static void open(Activity activity, String title, String url, int requestCode) {
        if (activity == null || url == null || url.trim().isEmpty()) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
        } catch (ActivityNotFoundException ignored) {
            // no browser on the phone
        }
    }

    /**
     * Whether the phone's location service is on. When it is off and prompt is true, the location
     * settings open; openWifi also opens the Wi-Fi list.
     */
    public static boolean checkEnabled(Activity activity, boolean prompt, boolean openWifi) {
        boolean enabled = com.dalterex.base.ui.MyApplication.getInstance().isLocationEnabled();
        if (!enabled && prompt) {
            activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        if (openWifi) jumpToDiscover(activity);
        return enabled;
    }

    /**
     * Whether Bluetooth and the location service are on (a Bluetooth device can be found). When
     * one is off and prompt is true, the phone's page to switch it on opens.
     */
    public static boolean checkReady(Activity activity, boolean prompt, boolean openWifi) {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        boolean bluetooth = adapter != null && adapter.isEnabled();
        if (!bluetooth && prompt) {
            activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
            return false;
        }
        return bluetooth && checkEnabled(activity, prompt, openWifi);
    }

    /** Opens the phone's Wi-Fi list, where the user joins the new camera's hotspot. */
    public static void jumpToDiscover(Activity activity) {
        activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }
}
