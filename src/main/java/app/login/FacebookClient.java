/*
 * Wraps the Facebook login SDK so that a login result reaches a DeviceCallback. login() creates
 * the CallbackManager and registers the success, cancel and error handlers with LoginManager.
 * loginWithPermissions() stores the caller's callback in pendingCallback and starts the login. The
 * hosting activity must pass its results to onActivityResult(), which hands them to the
 * CallbackManager so that one of the handlers fires. login() therefore has to run before a result
 * arrives, and each handler reports through whichever callback was stored last.
 */
package app.login;

import callback.DeviceCallback;

import common.LogUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalterex.app.core.modules.account.model.OAuthInfo;

import java.util.Arrays;

public class FacebookClient {

    /**
     * Each login() call creates a new instance, and onActivityResult() forwards to whichever
     * instance is current.
     */
    public CallbackManager callbackManager;

    /**
     * Set by loginWithPermissions() and read by the three login handlers; a later call replaces
     * it, so only the latest caller gets the result.
     */
    public DeviceCallback pendingCallback;

    public final void setAutoLogAppEventsEnabled() {
        com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(true);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when com.facebook.FacebookSdk.isInitialized() is false. callbackManager stays null until
        // login() has run, so results before that are ignored.
        if (!com.facebook.FacebookSdk.isInitialized()) return;
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void login() {
        // This runs before the initialization check, so auto-logging is switched on even when
        // login() then returns early.
        setAutoLogAppEventsEnabled();
        if (!com.facebook.FacebookSdk.isInitialized()) return;
        callbackManager = CallbackManager.Factory.create();
        // Lets LoginManager try the native app flow first and fall back when that flow cannot be
        // used.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        OAuthInfo res = new OAuthInfo();
                        res.source = "facebook";
                        res.accessCode = result.getAccessToken().getToken();
                        // Success passes the string from result.getAccessToken().getToken(). Cancel and error both
                        // pass null.
                        pendingCallback.invoke(res);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.info("FacebookClient", "onCancel");
                        pendingCallback.invoke(null);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        LogUtils.exception("FacebookClient", e);
                        pendingCallback.invoke(null);
                    }
                });
    }

    public void loginWithPermissions(Activity activity, DeviceCallback callback) {
        pendingCallback = callback;
        if (!com.facebook.FacebookSdk.isInitialized()) {
            // Without an initialized SDK the caller gets null at once and no login starts.
            callback.invoke(null);
            return;
        }
        try {
            // Asks for the public_profile and email read permissions; any exception thrown while
            // starting the login reports null to the caller.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        }catch (Exception e){
            LogUtils.exception("FacebookClient", e);
            callback.invoke(null);
        }
    }
}
