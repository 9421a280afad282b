/*
 * Returns the activity-scoped ViewModel of the given class; repeat calls on one activity and class
 * get the same instance.
 */
package lifecycle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelHelper {
    private ViewModelHelper() {
    }

    public static <T extends ViewModel> T get(FragmentActivity activity, Class<T> type) {
        return new ViewModelProvider(activity).get(type);
    }
}
