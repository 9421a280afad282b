package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View helpers for the screens: visibility, enabled state, touch, click listeners and icons set
 * on several views at once (null views are skipped), a fast-click guard and a view snapshot.
 */
public final class ClickUtils {
    private static final Map<View, Long> LAST_CLICK = new WeakHashMap<>();
    private static final View.OnTouchListener BLOCK_TOUCH = (v, event) -> true;

    private ClickUtils() {
    }

    /** VISIBLE when visible, else GONE. */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** VISIBLE when visible, else INVISIBLE (keeps its space). */
    public static void setVisibleOrInvisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) view.setEnabled(enabled);
        }
    }

    /** With enabled false the views swallow every touch. */
    public static void setTouchEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) view.setOnTouchListener(enabled ? null : BLOCK_TOUCH);
        }
    }

    public static void setClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(listener);
        }
    }

    public static void setIcon(int resId, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) ((ImageView) view).setImageResource(resId);
        }
    }

    /** True when view was clicked less than intervalMs ago (the click is then ignored). */
    public static boolean isFastClick(View view, long intervalMs) {
        long now = System.currentTimeMillis();
        Long last = LAST_CLICK.get(view);
        if (last != null && now - last < intervalMs) return true;
        LAST_CLICK.put(view, now);
        return false;
    }

    /** Draws the view, measured to its content if it has no size yet, into a bitmap. */
    public static Bitmap toBitmap(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
