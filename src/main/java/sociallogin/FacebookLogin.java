package sociallogin;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.core.modules.account.model.OAuthInfo;

import app.login.FacebookClient;
import callback.DeviceCallback;

/**
 * Sign-in with Facebook: the Facebook token goes to the app's server (ThirdPartyLogin).
 */
public class FacebookLogin {
    private final Activity activity;
    private final FacebookClient client = new FacebookClient();

    public FacebookLogin(Activity activity) {
        this.activity = activity;
    }

    /** callback (may be null) gets the server's login code, 0 = logged on. */
    public void login(DeviceCallback<Integer> callback) {
        client.login();
        client.loginWithPermissions(activity, oAuthInfo -> ThirdPartyLogin.loginToServer(activity, (OAuthInfo) oAuthInfo, callback));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        client.onActivityResult(requestCode, resultCode, data);
    }
}
