package common;

import android.app.Activity;
import android.widget.Toast;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.netdev.fw.Func;

import app.oem.OemUtils;
import context.AppContext;

/** Runs a VIP feature only for users who hold it (or when the build has no VIP gating). */
public final class VipChecker {
    private VipChecker() {
    }

    public static void check(Activity activity, Func func, Runnable action) {
        if (!AppContext.getInstance().core.settings.isVipEnabled() || OemUtils.hasVipFunc(func)) {
            action.run();
        } else {
            Toast.makeText(activity, R.string.hint_need_vip_member_ship, Toast.LENGTH_SHORT).show();
        }
    }
}
