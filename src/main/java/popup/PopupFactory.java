/*
 * Inflates a layout into a focusable, outside-touchable window with a white background. When the
 * activity is a View.OnClickListener, the view tree is walked so that each leaf view with an id
 * closes the window and then forwards its click. The title string is used only as the content
 * description.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu made from a layout: a tap on one of its items goes to the activity's
 * View.OnClickListener (by the item's id) and closes the menu.
 */
public final class PopupFactory {
    private PopupFactory() {
    }

    public static PopupWindow create(Activity activity, int layoutRes, int titleRes) {
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        content.setContentDescription(activity.getString(titleRes));
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        if (activity instanceof View.OnClickListener) {
            bindItems(content, (View.OnClickListener) activity, window);
        }
        return window;
    }

    /**
     * Only views that are not groups and have an id get a listener, so a container stays
     * unclickable while its children take the click. Dismissing before onClick means the handler
     * runs with the menu already closed.
     */
    private static void bindItems(View view, View.OnClickListener listener, PopupWindow window) {
        if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            view.setOnClickListener(v -> {
                window.dismiss();
                listener.onClick(v);
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindItems(group.getChildAt(i), listener, window);
            }
        }
    }
}
