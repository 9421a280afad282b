/*
 * Builds and shows a plain Android message dialog whose whole layout is made in code. The chained
 * setters only store values, and nothing is built until show runs. show reads those values at that
 * moment and creates a new Dialog on each call. attach and the no-argument show both end in
 * show(Activity), and isShowing and dismiss act on the last Dialog it created.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The app's message dialog: an optional title, the message, and a cancel and a confirm button (a tip dialog
 * has the confirm button only). The confirm button runs its listener; with none
 * it just closes. Colours are resource ids. tag names the dialog (one per purpose).
 */
public class ConfirmDialog {
    public final Context context;
    public final String tag;
    public final boolean singleButton;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    private int confirmColorRes;
    private int messageColorRes;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * The Dialog made by the latest show call; null until then, so isShowing is false and dismiss
     * does nothing before the first show.
     */
    private Dialog dialog;

    public ConfirmDialog(Context context, String message, String tag, boolean singleButton) {
        this.context = context;
        this.message = message;
        this.tag = tag;
        this.singleButton = singleButton;
    }

    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public ConfirmDialog setMessageColor(int colorRes) {
        this.messageColorRes = colorRes;
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        this.confirmText = text;
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    public ConfirmDialog setConfirmColor(int colorRes) {
        this.confirmColorRes = colorRes;
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener l) {
        this.confirmListener = l;
        return this;
    }

    public ConfirmDialog setCancelListener(View.OnClickListener l) {
        this.cancelListener = l;
        return this;
    }

    public void show(Activity activity) {
        // A finishing activity is skipped, and dialog then keeps its earlier value.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at a density of 2.0 this is 32 px on each side.
        final int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            final TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            root.addView(titleView);
        }
        final TextView messageView = new TextView(activity);
        messageView.setText(message);
        // 0 means no colour was set, so the TextView keeps its theme colour; any other value must
        // be a colour resource id, not a colour.
        if (messageColorRes != 0) {
            messageView.setTextColor(ContextCompat.getColor(activity, messageColorRes));
        }
        root.addView(messageView);
        final LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        if (!singleButton) {
            final Button cancel = new Button(activity);
            // Without cancelText the platform's own cancel string is used.
            cancel.setText(cancelText != null ? cancelText : activity.getString(android.R.string.cancel));
            // The dialog closes before cancelListener runs, so the listener sees it already
            // dismissed.
            cancel.setOnClickListener(v -> {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            });
            buttons.addView(cancel);
        }
        final Button confirm = new Button(activity);
        confirm.setText(confirmText != null ? confirmText : activity.getString(android.R.string.ok));
        if (confirmColorRes != 0) {
            confirm.setTextColor(ContextCompat.getColor(activity, confirmColorRes));
        }
        // With a confirm listener the dialog stays open: the listener has to call dismiss itself
        // if it should close.
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
        buttons.addView(confirm);
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.show();
    }

    /** Shows the dialog in the activity once the current setup calls have run. */
    public void attach(Activity activity) {
        // Posting to the main looper lets the caller finish its chained setters first; show then
        // reads them on the main thread, whichever thread called attach.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> show(activity));
    }

    /** Shows the dialog in the activity it was created with. */
    public void show() {
        // With a context that is not an Activity nothing is shown and no error is raised.
        if (context instanceof Activity) {
            show((Activity) context);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
