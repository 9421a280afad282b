// Stand-in for a load-state library (LoadSir-like) that the code calls under minified names; it is not served.
// c() = the default instance, d(target, onReload) = put a target view under load-state control.
package B3;

import android.view.View;
import android.view.ViewGroup;

public class c_2 {
    private static final c_2 DEFAULT = new c_2();

    public interface OnReloadListener {
        void onReload(View v);
    }

    public static c_2 c() {
        return DEFAULT;
    }

    public b_2 d(View target, OnReloadListener onReload) {
        return new b_2((ViewGroup) target, onReload);
    }
}
