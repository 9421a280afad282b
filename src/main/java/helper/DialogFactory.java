package helper;

import android.content.Context;

import dialog.ConfirmDialog;

/**
 * Builds the app's ConfirmDialogs: a confirm dialog (cancel + confirm) or a tip/hint dialog (one button).
 * tag names the dialog's purpose.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    public static ConfirmDialog createConfirmDialog(Context context, String message, String tag) {
        return new ConfirmDialog(context, message, tag, false);
    }

    public static ConfirmDialog createTipDialog(Context context, String message, String tag) {
        return new ConfirmDialog(context, message, tag, true);
    }
}
