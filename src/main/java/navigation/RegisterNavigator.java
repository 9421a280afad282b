package navigation;

import android.app.Activity;
import android.content.Intent;

import com.xiaojinzi.component.impl.BiCallback;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterResult;

/** Opens the app's pages through the router. */
public final class RegisterNavigator {
    /** Extra of app/local_album: the tab the album opens on (AlbumListLayout.INDEX_TAB_*). */
    public static final String EXTRA_ALBUM_TAB = "album_tab";

    private RegisterNavigator() {
    }

    /**
     * Opens the verify screen (app/user_verify) for the account: mode 0 register, 1 reset password,
     * 4 register after a third-party login, 5 bind by code; loginMode 0 email, 1 phone.
     */
    public static void open(Activity activity, String phone, int mode, int loginMode) {
        Router.with(activity).host("app").path("user_verify").putString("EXTRA_PHONE", phone)
                .putInt("EXTRA_MODE", mode).putInt("EXTRA_LOGIN_MODE", loginMode).forward();
    }

    public static void start(Activity activity, String phone, int mode, int loginMode) {
        open(activity, phone, mode, loginMode);
    }

    public static void openLocalAlbum(Activity activity, int tab) {
        Router.with(activity).host("app").path("local_album").putInt(EXTRA_ALBUM_TAB, tab).forward();
    }

    /** Opens the login screen (app/user_login); onSuccess runs when it closes logged in. */
    public static void navigate(Activity activity, Runnable onSuccess) {
        Router.with(activity).host("app").path("user_login").requestCodeRandom()
                .navigateForIntent(new BiCallback.BiCallbackAdapter<Intent>() {
                    @Override
                    public void onSuccess(RouterResult result, Intent intent) {
                        if (onSuccess != null) onSuccess.run();
                    }
                });
    }

    /**
     * Opens the new-device guide (app/device_guide) where a device is registered; onResult gets its
     * result Intent, or null when it closes without one.
     */
    public static void startForResult(Activity activity, kotlin.jvm.functions.Function1<Intent, kotlin.Unit> onResult) {
        Router.with(activity).host("app").path("device_guide").requestCodeRandom()
                .navigateForIntent(new BiCallback.BiCallbackAdapter<Intent>() {
                    @Override
                    public void onSuccess(RouterResult result, Intent intent) {
                        onResult.invoke(intent);
                    }

                    @Override
                    public void onCancel(RouterResult result) {
                        onResult.invoke(null);
                    }

                    @Override
                    public void onError(Throwable error) {
                        onResult.invoke(null);
                    }
                });
    }

    /** Back to the home screen (the one under activity, else a new one), closing activity. */
    public static void toMainActivity(Activity activity) {
        Intent intent = new Intent().setClassName(activity, "com.dalterex.app.ui.activity.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
