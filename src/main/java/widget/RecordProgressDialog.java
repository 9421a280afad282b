/*
 * Builds an untitled dialog in code, with a text line, a horizontal bar and a hint line stacked
 * vertically, and wraps its updates. Callers set the maximum, push values with setProgress, then
 * call showDone, which fills the bar and lets back close the dialog again. The class keeps its own
 * copies of the progress and of the back flag, so the getters answer without reading the views.
 */
package widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog that shows how far a recording has got, then that it is done. */
public class RecordProgressDialog {
    private final Activity activity;
    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final TextView hintText;
    /**
     * Starts true to match a new Dialog, which is cancelable; setDismissible updates this flag and
     * the dialog's together.
     */
    private boolean dismissible = true;
    private int currentProgress;

    public RecordProgressDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
        layout.setPadding(48, 48, 48, 48);
        // This style attribute makes a bar that shows the setProgress value against setMax, where
        // the default would be a spinner.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressText = new TextView(activity);
        hintText = new TextView(activity);
        layout.addView(progressText);
        layout.addView(progressBar);
        layout.addView(hintText);
        dialog.setContentView(layout);
    }

    public boolean getDismissible() {
        return dismissible;
    }

    /** Whether back dismisses the dialog. */
    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        dialog.setCancelable(dismissible);
    }

    public void setOutsideCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    /**
     * Stores the value as given, but the bar clamps it to 0..max. With max 100, setProgress(150)
     * keeps 150 here while the bar shows 100.
     */
    public void setProgress(int progress, String text) {
        currentProgress = progress;
        progressBar.setProgress(progress);
        progressText.setText(text);
    }

    public void setDoneText(int resId) {
        progressText.setText(resId);
    }

    /** Shows the recording as finished: full bar, and back now closes the dialog. */
    public void showDone() {
        // Reads the bar's current maximum, e.g. 100 after setMaxProgress(100), so the stored
        // progress matches the full bar.
        currentProgress = progressBar.getMax();
        progressBar.setProgress(currentProgress);
        setDismissible(true);
    }

    /**
     * A finishing activity's window can no longer take a dialog, so the dialog is not shown then.
     */
    public void show() {
        if (!activity.isFinishing()) dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
