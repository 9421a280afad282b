package viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** The activity's ViewModel of a class (created on first use, kept across configuration changes). */
public final class ViewModelUtils {
    private ViewModelUtils() {
    }

    public static <T extends ViewModel> T get(FragmentActivity activity, Class<T> cls) {
        return new ViewModelProvider(activity).get(cls);
    }
}
