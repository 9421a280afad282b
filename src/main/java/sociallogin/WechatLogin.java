/*
 * Starts WeChat authorization and passes the resulting OAuthInfo to ThirdPartyLogin.loginToServer,
 * which needs an Activity for its toasts and routing.
 */
package sociallogin;

import android.app.Activity;
import android.content.Context;

import app.dialog.WechatAuthHelper;
import callback.DeviceCallback;
import login.WechatLoginUseCase;

/**
 * Sign-in with WeChat: the WeChat auth code goes to the app's server (ThirdPartyLogin).
 */
public class WechatLogin implements WechatLoginUseCase {
    private final Context context;

    public WechatLogin(Context context) {
        this.context = context;
    }

    @Override
    public void login(DeviceCallback<Integer> callback) {
        // A context that is not an Activity returns without ever calling the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        WechatAuthHelper.authorize(oAuthInfo -> ThirdPartyLogin.loginToServer((Activity) context, oAuthInfo, callback));
    }
}
