package repair;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.dialog.ShareManager;

/** Hands a downloaded picture to the phone's photo editor to mend it. */
public class RepairHelper {
    public static void start(Activity activity, String localUrl) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(ShareManager.getUri(activity, localUrl), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no editor on the phone
        }
    }
}
