package routing;

import android.app.Activity;
import android.os.Bundle;

import com.xiaojinzi.component.impl.Router;

/** Opens a page of the app's router (host "app") with its extras and title. */
public final class RouterHelper {
    private RouterHelper() {
    }

    public static void navigate(Activity activity, String path, Bundle extras, String title) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        if (title != null) bundle.putString("title", title);
        Router.with(activity).host("app").path(path).putAll(bundle).forward();
    }
}
