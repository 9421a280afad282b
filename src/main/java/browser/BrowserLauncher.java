package browser;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalterex.web.R;
import com.dalterex.web.core.webview.CommonWebFragment;
import com.xiaojinzi.component.impl.Router;

/**
 * Opens the app's web pages: a link on the common web page, the help page, the customer-service
 * page, or a web page embedded in another screen.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    /** Opens url on the common web page (route modweb/app_common_web) under title. */
    public static void open(Activity activity, String url, String title) {
        Router.with(activity)
                .host("modweb")
                .path("app_common_web")
                .putString("web_url", url)
                .putString("title", title)
                .forward();
    }

    /** Opens a help link on the help page (route modweb/app_help_web), with its customer-service entrance. */
    public static void openLink(FragmentActivity activity, String url, String title) {
        Router.with(activity)
                .host("modweb")
                .path("app_help_web")
                .putString("web_url", url)
                .putString("title", title)
                .putBoolean("isShowCsEntrance", true)
                .forward();
    }

    /** Opens the customer-service page (route modweb/app_cs_web), where the user can send the app log. */
    public static void launch(Activity activity) {
        Router.with(activity)
                .host("modweb")
                .path("app_cs_web")
                .putString("web_url", activity.getString(R.string.link_customer_service))
                .putString("title", activity.getString(R.string.web_customer_service))
                .forward();
    }

    /** A web page to embed in another screen. */
    public static Fragment createWebFragment(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        return CommonWebFragment.Companion.newInstance(bundle);
    }
}
