package sociallogin;

import androidx.activity.ComponentActivity;

import com.dalterex.app.core.modules.account.model.OAuthInfo;

import app.login.GoogleClient;
import callback.DeviceCallback;

/**
 * Sign-in with Google (Credential Manager): the Google ID token goes to the app's server (ThirdPartyLogin).
 */
public class GoogleLogin {
    private final ComponentActivity activity;
    private final GoogleClient client = new GoogleClient();

    public GoogleLogin(ComponentActivity activity) {
        this.activity = activity;
        client.setActivity(activity);
    }

    /** callback (may be null) gets the server's login code, 0 = logged on. */
    public void login(DeviceCallback<Integer> callback) {
        client.signIn(oAuthInfo -> activity.runOnUiThread(
                () -> ThirdPartyLogin.loginToServer(activity, (OAuthInfo) oAuthInfo, callback)));
    }
}
