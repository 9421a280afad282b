package login;

import callback.DeviceCallback;

/**
 * Signing in to the app's server with a WeChat account.
 */
public interface WechatLoginUseCase {
    /** Starts the WeChat sign-in; callback gets the login result code (0 = logged on), may be null. */
    void login(DeviceCallback<Integer> callback);
}
