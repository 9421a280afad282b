// Stand-in for the WeChat open SDK's sign-in (a sign-in service, no real sign-in): authorize answers on the
// main thread with the auth code "wechat:<user>" for the user set in its setting, the system property
// "standin.wechat.user", or null (cancelled) when none is set.
package signin;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class WechatSignIn {
    private WechatSignIn() {
    }

    public static void authorize(Consumer<String> onCode) {
        final String user = System.getProperty("standin.wechat.user", "");
        new Handler(Looper.getMainLooper()).post(() -> onCode.accept(user.isEmpty() ? null : "wechat:" + user));
    }
}
