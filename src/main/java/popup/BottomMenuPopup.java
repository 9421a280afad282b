package popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu bar shown at the bottom of an activity over its content. The rest of the screen stays
 * usable while it shows; unless it is cancelable, only dismiss() closes it.
 */
public class BottomMenuPopup {
    private final Activity activity;
    private final PopupWindow window;

    public BottomMenuPopup(Activity activity, View contentView) {
        this.activity = activity;
        this.window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /** A cancelable menu closes on a touch outside it. */
    public void setCancelable(boolean cancelable) {
        window.setOutsideTouchable(cancelable);
        window.setFocusable(cancelable);
    }

    public void show() {
        if (!window.isShowing() && !activity.isFinishing()) {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
