/*
 * Shows a progress dialog only when work takes longer than a delay. startLoading must be called
 * before the delay runs out, because the posted show builds the dialog only while loading is still
 * true. dismiss clears loading and every pending post on the handler, so quick work never shows
 * anything. It also resets dialog so the same instance can be started and shown again.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal progress dialog with a message and a progress line, shown only if the work outlasts a delay. */
public class TechProgressDialog {
    private final Activity activity;
    private final String message;
    private final boolean cancelable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView progressView;
    private String progressText = "";
    /**
     * Set by startLoading and cleared by dismiss; a delayed show that finds it false does nothing.
     */
    private boolean loading;

    private TechProgressDialog(Activity activity, String message, boolean cancelable) {
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    public static TechProgressDialog create(Activity activity, String message, Boolean cancelable) {
        return new TechProgressDialog(activity, message, cancelable != null && cancelable);
    }

    public void startLoading() {
        loading = true;
    }

    /** Shows the dialog after delayMs unless it was dismissed before. */
    public void showDelayed(Activity host, int delayMs) {
        handler.postDelayed(this::show, delayMs);
    }

    private void show() {
        // The dialog != null check stops a second dialog when showDelayed was called more than
        // once.
        if (!loading || activity.isFinishing() || dialog != null) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24 dp in pixels, e.g. 72 px at density 3.0.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(activity));
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        content.addView(messageView);
        progressView = new TextView(activity);
        // Text set by setProgressText before the dialog existed is shown here.
        progressView.setText(progressText);
        content.addView(progressView);
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void setProgressText(String text) {
        progressText = text;
        if (progressView != null) {
            progressView.setText(text);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        loading = false;
        // Removes every post of this instance's own handler, including a pending show.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
