package oemregister;

import android.app.Activity;

import navigation.RegisterNavigator;

/**
 * Register / reset for the OEM builds that open it without a prefilled account.
 */
public final class OemRegisterNavigator {
    private OemRegisterNavigator() {
    }

    /** mode 0 register, 1 reset password; loginMode 0 email, 1 phone. */
    public static void open(Activity activity, int mode, int loginMode) {
        RegisterNavigator.open(activity, "", mode, loginMode);
    }
}
