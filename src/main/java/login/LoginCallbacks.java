package login;

import com.dalterex.app.core.modules.account.model.User;

/**
 * Callbacks of the login screen (UserLoginActivity.start).
 */
public final class LoginCallbacks {
    private LoginCallbacks() {
    }

    public interface LoginCallback {
        /** The user is logged on; fromLoginPage: the login screen did it. */
        void onLoginSuccess(User user, boolean fromLoginPage);

        void onLoginCancelled();
    }
}
