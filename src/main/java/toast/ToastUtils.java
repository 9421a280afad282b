/*
 * Shows short toasts with DalterexSDK.getContext(), so callers need no Activity; showToast does
 * the same as show with a resource id.
 */
package toast;

import android.widget.Toast;

import com.dalterex.app.core.modules.base.DalterexSDK;

/** Short toasts from anywhere, with the application context. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(int resId) {
        Toast.makeText(DalterexSDK.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(DalterexSDK.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
