/*
 * Sends a third-party OAuthInfo to the account service's login on a worker thread through
 * BackgroundTask, then reacts to the result code on the main thread. An unbound account is routed
 * to the user_verify screen with the OAuthInfo, EXTRA_MODE 4 and the login mode. Any other nonzero
 * code shows a failure toast. The callback, when given, receives the code in every case, including
 * the early exit for null info.
 */
package sociallogin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.OAuthInfo;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.xiaojinzi.component.impl.Router;

import callback.DeviceCallback;
import common.IntentExtras;
import task.BackgroundTask;

/**
 * The server step of a third-party sign-in: logs in with the OAuthInfo; an account not bound yet opens the
 * verify screen (mode 4) to bind an email or phone with a code.
 */
final class ThirdPartyLogin {
    private ThirdPartyLogin() {
    }

    static void loginToServer(Activity activity, OAuthInfo oAuthInfo, DeviceCallback<Integer> callback) {
        // A null oAuthInfo fails at once with CODE_NO_RESPONSE and starts no task.
        if (oAuthInfo == null) {
            Toast.makeText(activity, R.string.msg_login_failed, Toast.LENGTH_SHORT).show();
            if (callback != null) callback.invoke(UserNao.CODE_NO_RESPONSE);
            return;
        }
        new BackgroundTask<OAuthInfo, Integer>(oAuthInfo) {
            @Override
            public Integer doInBackground(OAuthInfo info) {
                return DalterexSDK.getModule(AccountService.class).userNao.login(new User(), info);
            }

            @Override
            public void onPostExecute(Integer code) {
                if (code == UserNao.CODE_THIRD_NOT_BOUND) {
                    final Intent extras = new Intent();
                    IntentExtras.putExtra(extras, oAuthInfo);
                    // The OAuthInfo goes through a throwaway Intent so that IntentExtras can pack
                    // it into a Bundle for the router; EXTRA_LOGIN_MODE is 0 for email accounts
                    // and 1 otherwise.
                    Router.with(activity).host("app").path("user_verify").putAll(extras.getExtras())
                            .putString("EXTRA_PHONE", "").putInt("EXTRA_MODE", 4)
                            .putInt("EXTRA_LOGIN_MODE", DalterexSDK.accountType.isEmail() ? 0 : 1).forward();
                } else if (code != 0) {
                    Toast.makeText(activity, R.string.msg_login_failed, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) callback.invoke(code);
            }
        }.execute();
    }
}
