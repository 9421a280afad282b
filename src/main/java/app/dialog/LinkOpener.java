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

    /** Opens the phone's Wi-Fi list, where the user joins the new camera's hotspot. */
    public static void jumpToDiscover(Activity activity) {
        activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }
}
