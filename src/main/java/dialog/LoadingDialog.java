package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal progress dialog with a label and, once enableProgress() is called, a progress text. */
public class LoadingDialog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String label;
    private final boolean cancelable;
    private boolean progressEnabled;
    private String progressText = "";
    private Dialog dialog;
    private TextView textView;
    private final Runnable showTask;
    private Activity host;

    public LoadingDialog(Context context, String label, boolean cancelable) {
        this.context = context;
        this.label = label;
        this.cancelable = cancelable;
        this.showTask = () -> show(host);
    }

    public static LoadingDialog create(Context context, String label, Boolean cancelable) {
        return new LoadingDialog(context, label, cancelable != null && cancelable);
    }

    public static LoadingDialog newInstance(Context context, String label, boolean cancelable) {
        return new LoadingDialog(context, label, cancelable);
    }

    /** A dialog to show with showWithTimeout (show alone does not put it on screen). */
    public static LoadingDialog show(Context context, String label, boolean cancelable) {
        return new LoadingDialog(context, label, cancelable);
    }

    /** Shows the dialog in the activity; it goes away by itself after timeoutSeconds. */
    public void showWithTimeout(Activity activity, int timeoutSeconds) {
        show(activity);
        MAIN.postDelayed(this::dismiss, timeoutSeconds * 1000L);
    }

    public void showOn(Activity activity) {
        show(activity);
    }

    /** Shows the dialog in the activity it was created with. */
    public void show() {
        if (context instanceof Activity) {
            show((Activity) context);
        }
    }

    /** Shows the dialog in the activity; it goes away by itself after timeoutSeconds. */
    public void showOn(Activity activity, int timeoutSeconds) {
        showWithTimeout(activity, timeoutSeconds);
    }

    public void enableProgress() {
        progressEnabled = true;
    }

    public void setProgressText(String text) {
        progressText = text;
        if (textView != null) {
            textView.setText(label + " " + text);
        }
    }

    /** Shows the dialog after delayMs unless it is dismissed before. */
    public void showDelayed(Activity activity, int delayMs) {
        host = activity;
        MAIN.postDelayed(showTask, delayMs);
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(activity));
        textView = new TextView(activity);
        textView.setText(progressEnabled ? label + " " + progressText : label);
        root.addView(textView);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        MAIN.removeCallbacks(showTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
