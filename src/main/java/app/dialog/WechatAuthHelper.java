package app.dialog;

import com.dalterex.app.core.modules.account.model.OAuthInfo;

import callback.DeviceCallback;
import signin.WechatSignIn;

/**
 * Asks WeChat for an auth code; the callback gets it as an OAuthInfo (source "wechat"), or null when the
 * user cancelled.
 */
public final class WechatAuthHelper {
    private WechatAuthHelper() {
    }

    public static void authorize(DeviceCallback<OAuthInfo> callback) {
        WechatSignIn.authorize(code -> {
            if (code == null) {
                callback.invoke(null);
                return;
            }
            final OAuthInfo info = new OAuthInfo();
            info.source = "wechat";
            info.accessCode = code;
            callback.invoke(info);
        });
    }
}
