// Stand-in for a load-state library (LoadSir-like) that the code calls under minified names; it is not served.
// A b_2 controls one target view: c(StateClass) lays that state's view over the target, d() takes it away
// (the target's own content shows). A tap on a state's view asks for a reload.
package B3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

public class b_2 {
    private final ViewGroup target;
    private final c_2.OnReloadListener onReload;
    private View stateView;
    private Class<? extends State> current;

    b_2(ViewGroup target, c_2.OnReloadListener onReload) {
        this.target = target;
        this.onReload = onReload;
    }

    public void c(Class<? extends State> stateClass) {
        if (stateClass.equals(current)) {
            return;
        }
        d();
        State state;
        try {
            state = stateClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(stateClass.getName(), e);
        }
        stateView = state.onCreateView(target.getContext());
        stateView.setOnClickListener(v -> {
            if (onReload != null) {
                onReload.onReload(v);
            }
        });
        target.addView(stateView, new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        current = stateClass;
    }

    public void d() {
        if (stateView != null) {
            target.removeView(stateView);
            stateView = null;
        }
        current = null;
    }
}
