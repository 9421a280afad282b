package routing;

import android.app.Activity;
import android.os.Bundle;

import com.dalterex.base.ui.activity.CommonFragmentActivity;
import com.xiaojinzi.component.impl.Router;

/**
 * Opens a page of the app's router (host "app") with its extras and title; a "fragment.*" name is a fragment that
 * CommonFragmentActivity hosts with the extras as its arguments.
 */
public final class RouterHelper {
    private RouterHelper() {
    }

    public static void navigate(Activity activity, String path, Bundle extras, String title) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        if (title != null) bundle.putString("title", title);
        if (path.startsWith("fragment.")) {
            Bundle page = new Bundle();
            page.putBundle(CommonFragmentActivity.EXTRA_ARGS, bundle);
            Router.with(activity).host("modbase").path("common_activity").putString(CommonFragmentActivity.EXTRA_FRAGMENT, path)
                    .putString(CommonFragmentActivity.EXTRA_TITLE, title).putAll(page).forward();
            return;
        }
        Router.with(activity).host("app").path(path).putAll(bundle).forward();
    }
}
