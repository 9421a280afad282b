package helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.dalterex.app.R;

/**
 * Copies text to the clipboard and tells the user.
 */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static void copy(Context context, String text) {
        final ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || text == null) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, R.string.account_copied, Toast.LENGTH_SHORT).show();
    }

    /** Copies the text and shows it, for a link the app does not open itself. */
    public static void show(Context context, String text) {
        copy(context, text);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
