/*
 * Builds the loading-state view: a FrameLayout whose only child is a ProgressBar sized to its
 * content and centred by its layout gravity.
 */
package loadstate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The "loading" state of a page: a spinner over the page.
 */
public class LoadingState extends B3.State {
    @Override
    protected View onCreateView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
