package app.login;

import E8.DeviceCallback;

import C8.LogUtils;

import W0.h_2;
import W0.k_2;
import W0.n_2;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalterex.app.core.modules.account.model.OAuthInfo;

import java.util.Arrays;

public class FacebookClient {

    public h_2 callbackManager;

    public DeviceCallback pendingCallback;

    public final void setAutoLogAppEventsEnabled() {
        com.facebook.c_2.W(true);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when com.facebook.c_2.G() is false. callbackManager stays null until
        // login() has run, so results before that are ignored.
        if (!com.facebook.c_2.G()) return;
        if (callbackManager != null) {
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    public void login() {
        setAutoLogAppEventsEnabled();
        if (!com.facebook.c_2.G()) return;
        callbackManager = h_2.b_2.a();
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // The callbacks below report through pendingCallback, so loginWithPermissions must set it
        // before a result arrives.
        LoginManager.getInstance().registerCallback(callbackManager,
                new k_2<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        OAuthInfo res = new OAuthInfo();
                        res.source = "facebook";
                        res.accessCode = result.a().t();
                        // Success passes the string from result.a().t(). Cancel and error both
                        // pass null.
                        pendingCallback.invoke(res);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.info("FacebookClient", "onCancel");
                        pendingCallback.invoke(null);
                    }

                    @Override
                    public void a(n_2 e) {
                        LogUtils.exception("FacebookClient", e);
                        pendingCallback.invoke(null);
                    }
                });
    }

    public void loginWithPermissions(Activity activity, DeviceCallback callback) {
        // This is stored before the check so the registered callbacks report to this caller. Every
        // failure path here also hands back null.
        pendingCallback = callback;
        if (!com.facebook.c_2.G()) {
            callback.invoke(null);
            return;
        }
        try {
            LoginManager.getInstance().t(activity, Arrays.asList("public_profile", "email"));
        }catch (Exception e){
            LogUtils.exception("FacebookClient", e);
            callback.invoke(null);
        }
    }
}
