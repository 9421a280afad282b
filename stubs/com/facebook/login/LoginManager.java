// Stand-in for the Facebook SDK's LoginManager (a sign-in service, no real sign-in): logInWithReadPermissions
// answers the registered callback on the main thread, with an access token "facebook:<user>" for the user set
// in FacebookSdk's setting, or a cancel when none is set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        if (cb == null) {
            return;
        }
        final String user = FacebookSdk.getStandInUser();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                cb.onCancel();
            } else {
                cb.onSuccess(new LoginResult(new AccessToken("facebook:" + user)));
            }
        });
    }
}
