package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dalterex.app.ui.fw.provider.MyContentProvider;

import java.io.File;

/** Shares a local file (or a text) with other apps through the system share sheet. */
public final class ShareManager {
    public static final int SHARE_TYPE_IMG = 1;
    public static final int SHARE_TYPE_VIDEO = 2;
    public static final int SHARE_TYPE_AUDIO = 3;
    public static final int SHARE_TYPE_TEXT = 4;

    public static final ShareManager instance = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
    }

    public void share(Context context, String path, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (type == SHARE_TYPE_TEXT) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, path);
        } else {
            intent.setType(type == SHARE_TYPE_IMG ? "image/*" : type == SHARE_TYPE_AUDIO ? "audio/*" : "video/*");
            intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** A content URI of the app's provider for a file of the app. */
    public static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, MyContentProvider.CONTENT_AUTHORITY, new File(path));
    }

    /** A share target: an app activity that takes the shared file (iconResId is set for the app's own entries). */
    public static class ShareItem {
        public String name;
        public int iconResId;
        public android.graphics.drawable.Drawable icon;
        public String packageName;
        public String activityName;
    }

    /** The installed apps that take a shared video, one item per activity. */
    public java.util.List<ShareItem> getShareItems() {
        java.util.List<ShareItem> items = new java.util.ArrayList<>();
        Context context = com.dalterex.app.core.modules.base.DalterexSDK.getContext();
        if (context == null) {
            return items;
        }
        android.content.pm.PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("video/*");
        for (android.content.pm.ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (context.getPackageName().equals(info.activityInfo.packageName)) {
                continue;
            }
            ShareItem item = new ShareItem();
            item.name = String.valueOf(info.loadLabel(pm));
            item.icon = info.loadIcon(pm);
            item.packageName = info.activityInfo.packageName;
            item.activityName = info.activityInfo.name;
            items.add(item);
        }
        return items;
    }

    /** Hands the file (with desc as its text) to the item's app directly. */
    public void share(ShareItem item, int type, String path, String desc) {
        Context context = com.dalterex.app.core.modules.base.DalterexSDK.getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == SHARE_TYPE_IMG ? "image/*" : type == SHARE_TYPE_AUDIO ? "audio/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path));
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (item.packageName != null && item.activityName != null) {
            intent.setClassName(item.packageName, item.activityName);
        }
        context.startActivity(intent);
    }
}
