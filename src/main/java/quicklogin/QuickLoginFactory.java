package quicklogin;

import android.app.Activity;

import com.dalterex.app.core.modules.account.model.IQuickBindPhoneClient;

/**
 * The operator one-tap login (phone number from the SIM). No one-tap provider is part of this build, so
 * there is no client and the screens use the typed account.
 */
public final class QuickLoginFactory {
    private QuickLoginFactory() {
    }

    public static IQuickBindPhoneClient create(Activity activity) {
        return null;
    }
}
